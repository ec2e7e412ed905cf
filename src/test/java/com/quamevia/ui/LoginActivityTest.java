/*
 * Checks the login screen's third-party sign-ins against the XML server, with system properties
 * choosing what the Weibo sign-in answers. A Weibo sign-in for an unknown account stores it in the
 * config preferences, makes its profile readable through the SDK and leads to the agreement
 * screen, and the next start logs in with the saved account. The Weixin path ends at the same
 * screen, and another test checks which controls each login screen variant shows.
 */
package com.quamevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.wxapi.WXEntryActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@BeforeClass
	public static void start() {
		Flow.start();
	}

	@AfterClass
	public static void stop() {
		Flow.stop();
	}

	/**
	 * Clears the Weibo answers after every test so that an account or a cancel set by one test
	 * cannot reach the next.
	 */
	@After
	public void answers() {
		System.clearProperty("weibo.sso");
		System.clearProperty("weibo.account");
	}

	/**
	 * The greedy pattern drops everything through the last dot, so a short name such as
	 * ".ui.AgreementActivity" becomes "AgreementActivity".
	 */
	private static String screen(Intent i) {
		return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void weiboNewAccountThenSavedLogin() {
		// A pipe-separated record whose last field points at the local server's port.
		System.setProperty("weibo.account", "1900000007|微博新人|f|上海|http://127.0.0.1:" + Flow.server.port() + "/pic/u13800000001");
		LoginActivity login = Flow.open(LoginActivity.class, null);
		assertTrue(Flow.shown(login, R.id.activity_login_btn_weibo));
		login.findViewById(R.id.activity_login_iv_weibo).performClick();
		assertEquals("AgreementActivity", screen(Flow.awaitNext(login)));
		assertTrue(login.isFinishing());

		Context ctx = login.getApplicationContext();
		assertEquals("1900000007", ctx.getSharedPreferences("config", 0).getString("username", ""));
		VideoClientSDK.UserInfo info = new VideoClientSDK.UserInfo();
		assertEquals(0, ClientSDKSingleton.getInstance().GetUserInfo("1900000007", info));
		assertEquals("微博新人", info.nickname);
		assertFalse(info.headPictureUrl.isEmpty());

		// the next start logs in with the saved account while its Weibo token holds
		ClientSDKSingleton.getInstance().Logout();
		LoginActivity again = Flow.open(LoginActivity.class, new Intent().putExtra("liveid", "1"));
		Intent main = Flow.awaitNext(again);
		assertEquals("AgreementActivity", screen(main));
	}

	@Test
	public void eachFlowShowsOnlyTheLoginControlsThatWork() {
		// The same ids are probed on both screens; shownControls skips hidden views and fails on a
		// shown one with no click listener on it or any ancestor, so each expected list is exactly
		// the working controls shown, in id order.
		int[] controls = {R.id.mobile, R.id.qq, R.id.agreement, R.id.activity_login_iv_weixin, R.id.activity_login_iv_weibo, R.id.activity_login_btn_weibo};
		assertEquals(Arrays.asList("activity_login_iv_weixin", "activity_login_iv_weibo", "activity_login_btn_weibo"),
				Flow.shownControls(Flow.open(LoginActivity.class, null), controls));
		assertEquals(Arrays.asList("mobile", "qq", "agreement", "activity_login_iv_weixin", "activity_login_iv_weibo"),
				Flow.shownControls(Flow.open(com.milanix.live.ActivityLogin.class, null), controls));
	}

	@Test
	public void weixinLoginThroughEntryAndFailureShown() {
		LoginActivity login = Flow.open(LoginActivity.class, null);
		login.findViewById(R.id.activity_login_iv_weixin).performClick();
		Intent reply = Flow.next(login);
		assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
		WXEntryActivity entry = Flow.open(WXEntryActivity.class, reply);
		assertEquals("AgreementActivity", screen(Flow.awaitNext(entry)));
		assertEquals("o6wx0001", login.getSharedPreferences("config", 0).getString("username", ""));

		// a reply used twice is refused by the server, and Weibo sign-in cancelled is told
		WXEntryActivity replay = Flow.open(WXEntryActivity.class, reply);
		Flow.until(replay::isFinishing);
		assertEquals(com.eldaro.videoclientsdk.ErrorInfo.GetErrMessage(-127), Flow.toast());
		System.setProperty("weibo.sso", "cancel");
		login.findViewById(R.id.activity_login_iv_weibo).performClick();
		Flow.until(() -> "取消授权".equals(Flow.toast()));
	}
}
