/*
 * Phone-number sign-up form that checks the fields and parses the SMS code. It then registers,
 * logs in, sets the nickname and sends the recommend code on a worker thread. The send-code button
 * starts a request for the SMS code plus a 30-second resend countdown driven by delayed mHandler
 * messages. Worker results come back to mHandler as Messages carrying "ret". On success it opens
 * ActivityHeadPicture, marked as coming from registration. Form values are copied into fields on
 * the main thread before each thread starts, and the Runnables read them there.
 */
package com.milanix.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.ui.R;
import com.milanix.live.Utils.Utils;
import com.milanix.sdk.APIv2;

public class ActivityRegister extends Activity {

    /**
     * Message id and starting seconds for the resend countdown.
     */
    private static final int ID_RESEND_DELAY = 4;
    private static final int RESEND_DELAY_TIME = 30;

    /**
     * Message ids for the register result and the SMS code request result.
     */
    private static final int ID_REGIST = 1;
    private static final int ID_IDENTIFY = 2;

    private EditText mETUsername;
    private EditText mETPassword;
    private EditText mETYanzheng;
    private Button mBtnYanzheng;
    private Button mBtnShow;
    private Button mBtnRegist;
    private TextView mTVYanzheng;
    /**
     * Seconds left before the code can be resent; reset to RESEND_DELAY_TIME on every send.
     */
    private int mResendDelay = RESEND_DELAY_TIME;
    private PopupWindow mPopProgress;
    private View mLayout;
    private EditText mETNickname;

    private EditText mETRecommend;

    private String mobileNum = "";
    private String password = "";
    private String code = "";
    private String nickname = "";
    /**
     * Numeric form of the entered code, which is what register receives.
     */
    private int yanzheng = 0;
    private String recommend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mETUsername = (EditText) findViewById(R.id.activity_register_et_username);
        mETPassword = (EditText) findViewById(R.id.activity_register_et_password);
        mETYanzheng = (EditText) findViewById(R.id.activity_register_et_yanzheng);
        mBtnYanzheng = (Button) findViewById(R.id.activity_register_btn_yanzheng);
        mBtnShow = (Button) findViewById(R.id.activity_register_btn_show);
        mTVYanzheng = (TextView) findViewById(R.id.activity_register_tv_yanzheng);
        mBtnRegist = (Button) findViewById(R.id.activity_register_btn_regist);
        mETNickname = (EditText) findViewById(R.id.activity_register_et_nickname);
        mLayout = findViewById(R.id.activity_register_layout);
        mETRecommend = (EditText) findViewById(R.id.activity_register_et_recommend);

        View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
        mPopProgress = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        mPopProgress.setOutsideTouchable(false);
        mPopProgress.update();
        mPopProgress.setFocusable(true);


        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {

        mBtnRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order (phone, password, code, nickname), and the first empty field
                // shows its toast and stops, so only one message appears at a time.
                mobileNum = mETUsername.getText().toString();
                if (mobileNum.equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    password = mETPassword.getText().toString();
                    if (password.equals("")) {
                        Toast.makeText(getApplicationContext(), "请填写密码", Toast.LENGTH_SHORT).show();
                    } else {
                        code = mETYanzheng.getText().toString();
                        if (code.equals("")) {
                            Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            nickname = mETNickname.getText().toString();
                            if (nickname.equals("")) {
                                Toast.makeText(getApplicationContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // The code must parse as an int; for example, "12a4" shows the
                                    // invalid-code toast and no request is sent.
                                    yanzheng = Integer.parseInt(code);
                                } catch (NumberFormatException ex) {
                                    Toast.makeText(getApplicationContext(), "无效的验证码", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                                } catch (Exception e) {
                                }
                                // An empty recommend field makes the worker skip SetRecommendUser.
                                recommend = mETRecommend.getText().toString();
                                new Thread(registThreadRun).start();
                            }
                        }
                    }

                }

            }
        });
        mBtnYanzheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mobileNum = mETUsername.getText().toString();
                if (mobileNum.equals("")) {
                    Toast.makeText(getApplicationContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The number must pass Utils.checkPhoneNumber before any code is requested.
                    if (!Utils.checkPhoneNumber(mobileNum)) {
                        Toast.makeText(getApplicationContext(), "手机号码格式有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Trace of the countdown: the label shows 30, and each one-second tick lowers it,
                // reaching 0 after 30 ticks. The 31st tick finds 0 and calls setYanZhenagBtn, so
                // the button returns after about 31 seconds.
                mResendDelay = RESEND_DELAY_TIME;
                mBtnYanzheng.setVisibility(View.GONE);
                mTVYanzheng.setText("重新发送(" + mResendDelay + ")");
                mTVYanzheng.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(ID_RESEND_DELAY, 1000);
                new Thread(IdentifyCodeThreadRun).start();
            }
        });
        mBtnShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles by exact comparison: only an input type equal to the visible-password
                // variation switches back to masked text; anything else becomes visible.
                if (mETPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mETPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mETPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Countdown messages carry no data, so getData returns an empty bundle and ret reads 0
            // for them, where it is not used.
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_RESEND_DELAY: {
                    if (mResendDelay > 0) {
                        mResendDelay--;
                        mTVYanzheng.setText("重新发送(" + mResendDelay + ")");
                        sendMessageDelayed(obtainMessage(ID_RESEND_DELAY), 1000);
                    } else {
                        setYanZhenagBtn();
                    }
                    break;
                }
                case ID_REGIST:
                    // Success opens the picture screen with "activity" set to "RegisterActivity",
                    // so that screen continues on to the agreement afterwards; this activity is
                    // not finished here.
                    if (ret == 0) {
                        Intent i = new Intent(ActivityRegister.this,
                                ActivityHeadPicture.class);
                        i.putExtra("activity", "RegisterActivity");
                        startActivity(i);
                    } else {
                        Toast.makeText(getApplicationContext(), com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    mPopProgress.dismiss();
                    break;

                case ID_IDENTIFY:
                    if (ret == 0) {
                        Toast.makeText(getApplicationContext(), "请查收短信验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };
    /**
     * Requests an SMS code for mobileNum and reports through ID_IDENTIFY. If the call throws, only
     * the stack trace is printed and no message reaches mHandler.
     */
    Runnable IdentifyCodeThreadRun = new Runnable() {

        @Override
        public void run() {
            try {
                int ret = APIv2.getInstance().GetIdentifyCode(mobileNum);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("ret", ret);
                msg.setData(b);
                msg.what = ID_IDENTIFY;
                mHandler.sendMessage(msg);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    };

    Runnable registThreadRun = new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            Bundle b = new Bundle();
            // Logs in only if registration returned 0. A login code of -132 triggers the nickname
            // update, whose code then becomes the reported result. The recommend code is sent
            // whenever registration succeeded, and its return value is ignored.
            int ret = APIv2.getInstance().register(mobileNum, password, yanzheng);
            if (ret == 0) {
                ret = APIv2.getInstance().login(mobileNum, password);
                if (ret == -132) {
                    ret = APIv2.getInstance().setUserInfo(nickname, null, null);
                }
                if (!recommend.equals("")) {
                    APIv2.getInstance().SetRecommendUser(recommend);
                }
            }
            b.putInt("ret", ret);
            msg.setData(b);
            msg.what = ID_REGIST;
            mHandler.sendMessage(msg);

        }
    };

    /**
     * Drops any pending countdown ticks and swaps the label back to the send button.
     */
    private void setYanZhenagBtn() {
        mHandler.removeMessages(ID_RESEND_DELAY);
        mBtnYanzheng.setVisibility(View.VISIBLE);
        mTVYanzheng.setVisibility(View.GONE);
    }
}
