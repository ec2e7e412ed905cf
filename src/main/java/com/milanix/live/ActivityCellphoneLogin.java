/*
 * Logs a user in by mobile number and password, and requests an SMS verification code with a
 * 30-second resend countdown. Login runs in an AsyncTask: result codes 0 and -132 set up the user,
 * return RESULT_OK and close the screen, and any other code is shown in a toast. The code request
 * runs on a plain thread and posts its result to mHandler. mHandler also ticks the countdown once
 * a second on the UI thread. The worker thread reads mobileNum, which the verify click writes just
 * before starting it.
 */
package com.milanix.live;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.Utils.Utils;
import com.milanix.sdk.APIv2;
import com.milanix.sdk.Error;

public class ActivityCellphoneLogin extends Activity {
    final private static int ID_LOGIN = 0;
    /**
     * These are the what codes for mHandler. ID_IDENTIFY carries the code-request result in the
     * "ret" extra, and ID_RESEND_DELAY is the one-second countdown tick.
     */
    final private static int ID_IDENTIFY = 1;
    final private static int ID_RESEND_DELAY = 4;

    /**
     * This is the countdown length in seconds; each tick is 1000 ms, so it takes 30 ticks to reach
     * zero.
     */
    private final static int RESEND_DELAY_TIME = 30;


    private EditText mETUserName;
    private EditText mETPassword;
    private String username, password;
    private Button mBtnShow;
    private Button mBtnLogin;
    private TextView mTVRegister;
    private TextView mTVForgetPassword;

    private PopupWindow mPopProgress;
    private View mLayout;

    /**
     * Set on the UI thread by the verify click before IdentifyCodeThreadRun starts, and read by
     * that thread.
     */
    private String mobileNum = "";
    /**
     * Seconds left before another code may be requested; while it is above zero the verify click
     * does nothing.
     */
    private int mResendDelay = 0;


    /**
     * Assigned by ButterKnife.bind in onCreate, which also routes clicks on this view to
     * onClick().
     */
    @BindView(R.id.verify) Button mBtnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cellphone_login);

        ButterKnife.bind(this);

        // The caller sees RESULT_OK only after a successful login.
        setResult(RESULT_CANCELED);

        mETUserName = (EditText) findViewById(R.id.mobile);
        mETPassword = (EditText) findViewById(R.id.password);

        mBtnLogin = (Button) findViewById(R.id.login);
        mTVRegister = (TextView) findViewById(R.id.register);
        mTVForgetPassword = (TextView) findViewById(R.id.forget_password);

        mLayout = findViewById(R.id.layout);
        // The progress popup is inflated without a parent and stays hidden until a login starts;
        // onPostExecute dismisses it.
        View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
        mPopProgress = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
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
        mTVRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCellphoneLogin.this, ActivityRegister.class));
            }
        });
        mTVForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCellphoneLogin.this, ActivityForgetPassword.class));
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, account first and then password, and the first
                // empty one stops the login with a toast.
                EditText etUserName = (EditText) findViewById(R.id.mobile);
                EditText et = (EditText) findViewById(R.id.password);
                String name = etUserName.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写账号", Toast.LENGTH_SHORT).show();
                } else {
                    String password = et.getText().toString();
                    if (password.equals("")) {
                        Toast.makeText(getApplicationContext(), "请填写密码", Toast.LENGTH_SHORT).show();
                    } else {

                        // Any exception from showing the popup is ignored, so the login request
                        // still goes out.
                        try {
                            mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                        }

                        loginWithMobile(name, password);
                    }
                }

            }
        });
    }


    /**
     * Runs loginV2 off the UI thread with params[0] as the mobile and params[1] as the password.
     * onPostExecute handles the result back on the UI thread.
     */
    private void loginWithMobile(String mobile, String password) {
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                int ret = APIv2.getInstance().loginV2("mobile", params[0], params[1]);

                // Codes 0 and -132 both go on to set up the user, set RESULT_OK and close the
                // screen.
                if (0 == ret || -132 == ret)
                {
                    // IsNewUser returns an int, and only 1 counts as new. A new user gets the
                    // mobile number set as user info before initUser runs.
                    ApplicationLive.getInstance().isNewUser = (1 == APIv2.getInstance().IsNewUser());

                    if (ApplicationLive.getInstance().isNewUser) {
                        APIv2.getInstance().setUserInfo(params[0], null, null);
                    }

                    ApplicationLive.getInstance().initUser();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                mPopProgress.dismiss();
                // For example, -132 sets RESULT_OK and finishes just like 0, while -1 leaves the
                // screen open with "登陆失败, 错误码: -1".
                if (result == 0 || result == -132) {
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "登陆失败, 错误码: " + result, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute(new String[]{mobile, password});
    }

    /**
     * Trace of the countdown: a click shows "30s" and the first tick 1 s later shows "29s". At 30
     * s the button shows "0s" and clicks work again. At 31 s the tick finds zero and restores
     * "验证".
     */
    @OnClick(R.id.verify)
    public void onClick() {
        if (mResendDelay > 0) {
            return;
        }
        mobileNum = mETUserName.getText().toString();
        if (mobileNum.equals("")) {
            Toast.makeText(getApplicationContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkPhoneNumber(mobileNum)) {
            Toast.makeText(getApplicationContext(), "手机号码格式有误", Toast.LENGTH_SHORT).show();
        } else {
            mResendDelay = RESEND_DELAY_TIME;
            mBtnVerify.setText(mResendDelay + "s");
            mHandler.sendEmptyMessageDelayed(ID_RESEND_DELAY, 1000);
            new Thread(IdentifyCodeThreadRun).start();
        }
    }

    /**
     * Runs on a worker thread. If GetIdentifyCode throws, the trace is printed, no message is
     * sent, and the countdown simply runs on.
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


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the UI
     * thread, so handleMessage may touch views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // Tick messages carry no data. getData supplies an empty Bundle for them, so ret reads
            // 0 and is unused in that case.
            int ret = msg.getData().getInt("ret");

            switch (msg.what) {
                case ID_IDENTIFY: {
                    if (0 != ret) {
                        Toast.makeText(getApplicationContext(), Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                        mResendDelay = 0;                  // 一旦发送失败,就立即允许发送
                    } else {
                        Toast.makeText(getApplicationContext(), "请查收短信验证码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case ID_RESEND_DELAY: {
                    if (mResendDelay > 0) {
                        mResendDelay--;
                        mBtnVerify.setText(mResendDelay + "s");
                        // Each tick schedules the next one, so the chain lasts only as long as
                        // mResendDelay stays above zero.
                        sendMessageDelayed(obtainMessage(ID_RESEND_DELAY),
                                1000);
                    } else {
                        // This removes any pending ticks and resets the button label once the
                        // count has reached zero.
                        mHandler.removeMessages(ID_RESEND_DELAY);
                        mBtnVerify.setText("验证");
                    }
                }
                break;
            }
        }

        ;
    };


}
