/*
 * Drives the login screens through Robolectric against a test server: phone-number login with its
 * SMS countdown and error toasts, the three third-party login buttons, the agreement screen,
 * registration and password reset. Each step clicks a view and then idles the main looper, so
 * click handlers and their posted work have run before the assertions read toasts, results or
 * started intents. Account state is shared with the server across tests, so the last test logs in
 * with the changed password and then puts the account's password back.
 */
package com.milanix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;
import com.quamevia.ui.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest extends LiveServer {

    /**
     * Drains whatever a test left queued on the main looper so it cannot run into the next test.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling right after the click lets handlers that post to the main thread finish before the
     * caller asserts on their toast or started activity.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileLogin() {
        ActivityCellphoneLogin a = Robolectric.buildActivity(ActivityCellphoneLogin.class).setup().get();
        EditText mobile = a.findViewById(R.id.mobile), password = a.findViewById(R.id.password);

        // With both fields empty the account check fires first; filling only the number then
        // reaches the password check, which shows the two checks run in that order.
        click(a, R.id.login);
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800000001");
        click(a, R.id.login);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        // SMS code: a bad number is refused; a good one starts the 30 s countdown.
        mobile.setText("1380000");
        // Seven digits is too short, so the format toast appears instead of a countdown.
        click(a, R.id.verify);
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800000001");
        click(a, R.id.verify);
        Button verify = a.findViewById(R.id.verify);
        // The label changes at once on the click, before the SMS request answers.
        assertEquals("30s", verify.getText().toString());
        waitFor(() -> "请查收短信验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Thirty-two seconds takes the 30 s countdown past its end, so the button label is back to
        // its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals("验证", verify.getText().toString());

        password.setText("wrong");
        click(a, R.id.login);
        // The server answers asynchronously, so the test waits for the failure prefix and then
        // checks the exact text, which carries error code -39 for the wrong password.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登陆失败"));
        assertEquals("登陆失败, 错误码: -39", ShadowToast.getTextOfLatestToast());

        password.setText("123456");
        click(a, R.id.login);
        // A good login finishes the screen with RESULT_OK and fills the application's uid and
        // diamond count, 100 for this account.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000001", ApplicationLive.getInstance().uid);
        assertEquals(100, ApplicationLive.getInstance().diamonds);

        // Register and forgotten password are reached from here.
        click(a, R.id.register);
        assertEquals(ActivityRegister.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.forget_password);
        assertEquals(ActivityForgetPassword.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weiboQqAndWechatLoginMakeTheAccountAndAgreementShows() {
        ActivityLogin a = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Each third-party login finishes the screen with RESULT_OK once the account exists.
        click(a, R.id.weibo);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A new account gets the Weibo nickname.
        APIv2.User me = new APIv2.User();
        // getUserInfo with a null first argument fills me for the account now logged in, so its
        // nickname shows which login made the account.
        APIv2.getInstance().getUserInfo(null, me);
        assertEquals("微博用户", me.nickname);
        assertEquals(me.username, ApplicationLive.getInstance().uid);

        // QQ: the same for the QQ account.
        ActivityLogin q = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // A fresh ActivityLogin is built for each provider; the finished one cannot be clicked
        // again.
        click(q, R.id.qq);
        waitFor(q::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
        APIv2.getInstance().getUserInfo(null, me);
        assertEquals("QQ用户", me.nickname);

        // WeChat: the answer comes back through the app's WXEntryActivity; its code is exchanged at the WeChat web API.
        ActivityLogin w = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(w, R.id.weixin);
        // The WeChat button starts WXEntryActivity; building it from that intent delivers the
        // answer back to the waiting login screen.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        waitFor(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        APIv2.getInstance().getUserInfo(null, me);
        assertEquals("微信用户", me.nickname);

        ActivityLogin b = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The agreement opens as its own activity; its back button finishes it directly.
        click(b, R.id.agreement);
        Intent i = shadowOf(b).getNextStartedActivity();
        ActivityAgreement agreement = Robolectric.buildActivity(ActivityAgreement.class, i).setup().get();
        TextView text = agreement.findViewById(R.id.activity_agreement_text);
        assertTrue(text.getText().toString().startsWith("用户协议"));
        click(agreement, R.id.agreement_back);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void registerAndResetPasswordWithSmsCodes() {
        ActivityRegister r = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        ((EditText) r.findViewById(R.id.activity_register_et_username)).setText("13900000009");
        // The register screen sends the SMS code for the typed number before any registration is
        // attempted.
        click(r, R.id.activity_register_btn_yanzheng);
        waitFor(() -> "请查收短信验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) r.findViewById(R.id.activity_register_et_yanzheng)).setText("1111");
        ((EditText) r.findViewById(R.id.activity_register_et_password)).setText("654321");
        ((EditText) r.findViewById(R.id.activity_register_et_nickname)).setText("新人");
        click(r, R.id.activity_register_btn_regist);
        // The code 1111 is refused, and the toast equals the SDK's message for error -127.
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals(com.milanix.sdk.Error.GetErrMessage(-127)));
        ((EditText) r.findViewById(R.id.activity_register_et_yanzheng)).setText("4321");
        click(r, R.id.activity_register_btn_regist);
        // With the accepted code 4321, registration starts ActivityHeadPicture, and the new
        // account already has the typed nickname.
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent head = shadowOf(r).getNextStartedActivity();
        assertEquals(ActivityHeadPicture.class.getName(), head.getComponent().getClassName());
        APIv2.User me = new APIv2.User();
        APIv2.getInstance().getUserInfo(null, me);
        assertEquals("新人", me.nickname);
        // No new picture: the agreement follows.
        ActivityHeadPicture h = Robolectric.buildActivity(ActivityHeadPicture.class, head).setup().get();
        // Confirming without choosing a picture moves on to the agreement screen.
        click(h, R.id.activity_head_picture_btn_confirm);
        assertEquals(ActivityAgreement.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    
        // Forgotten password: a new one with the SMS code, then the main screen.
        ActivityForgetPassword f = Robolectric.buildActivity(ActivityForgetPassword.class).setup().get();
        ((EditText) f.findViewById(R.id.activity_forget_password_et_username)).setText("13800000001");
        // Reset needs an SMS code first; after confirming, the success toast appears and the main
        // screen starts.
        click(f, R.id.activity_forget_password_btn_yanzheng);
        waitFor(() -> "请查收短信验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) f.findViewById(R.id.activity_forget_password_et_yanzheng)).setText("1234");
        ((EditText) f.findViewById(R.id.activity_forget_password_et_password)).setText("abcdef");
        click(f, R.id.activity_forget_password_btn_confirm);
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ActivityMain.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        // A login with the new password returns 0, proving the reset reached the server.
        assertEquals(0, APIv2.getInstance().loginV2("mobile", "13800000001", "abcdef"));
        // A fresh code is requested and register is called with the earlier password 123456 and
        // code 1234, so the login in mobileLogin still matches on later runs.
        APIv2.getInstance().GetIdentifyCode("13800000001");
        APIv2.getInstance().register("13800000001", "123456", 1234);
    }
}
