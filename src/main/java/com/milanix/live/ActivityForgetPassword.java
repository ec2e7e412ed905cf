/*
 * Resets a password using a mobile number, a new password and a numeric SMS code. Confirm runs
 * register and then login on a worker thread. When the result is 0 it opens ActivityMain and shows
 * a success toast. The verify button hides itself during a 30-second "重新发送(n)" countdown while a
 * code request runs on another thread. All results and ticks come back through mHandler on the UI
 * thread. The worker threads read mobileNum, password and yanzheng, which the click handlers set
 * before starting them.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.ui.R;
import com.milanix.live.Utils.Utils;
import com.milanix.sdk.APIv2;
import com.milanix.sdk.Error;

public class ActivityForgetPassword extends Activity {

	/**
	 * These are the what codes for mHandler: the reset-and-login result, the code-request result,
	 * and the one-second countdown tick.
	 */
	private static final int ID_REGIST = 1;
	private static final int ID_IDENTIFY = 2;
	private static final int ID_RESEND_DELAY = 4;
	private static final int RESEND_DELAY_TIME = 30;

	/**
	 * Seconds left in the countdown; each verify click resets it to RESEND_DELAY_TIME.
	 */
	private int mResendDelay = RESEND_DELAY_TIME;

	private EditText mETUsername;
	private EditText mETPassword;
	private EditText mETYanzheng;
	private TextView mTVYanzheng;
	private Button mBtnYanzheng;
	private Button mBtnShow;
	private Button mBtnConfirm;

	private PopupWindow mPopProgress;
	private View mLayout;

    /**
     * Copied from the input fields on the UI thread before a worker thread starts. yanzheng holds
     * the parsed numeric code.
     */
    private String mobileNum = "";
	private String password = "";
	private String code = "";
	private int yanzheng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		mLayout = findViewById(R.id.activity_forget_password_layout);
		mETUsername = (EditText) findViewById(R.id.activity_forget_password_et_username);
		mETPassword = (EditText) findViewById(R.id.activity_forget_password_et_password);
		mETYanzheng = (EditText) findViewById(R.id.activity_forget_password_et_yanzheng);
		mTVYanzheng = (TextView) findViewById(R.id.activity_forget_password_tv_yanzheng);
		mBtnYanzheng = (Button) findViewById(R.id.activity_forget_password_btn_yanzheng);
		mBtnShow = (Button) findViewById(R.id.activity_forget_password_btn_show);
		mBtnConfirm = (Button) findViewById(R.id.activity_forget_password_btn_confirm);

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
		// Dropping pending ticks keeps the handler from updating views after destruction.
		// Dismissing the popup removes its window along with the activity.
		mHandler.removeMessages(ID_RESEND_DELAY);
		mPopProgress.dismiss();
	}

	private void setListener() {
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: mobile, then password, then code. The first empty field
				// stops the request with a toast.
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
							try {
								// The code must parse as a decimal int. "123456" becomes 123456
								// and "012345" becomes 12345. "12a4" shows "无效的验证码" and returns
								// before the popup appears.
								yanzheng = Integer.parseInt(code);
							} catch (NumberFormatException e) {
								Toast.makeText(getApplicationContext(), "无效的验证码", Toast.LENGTH_SHORT).show();
								return;
							}
							
							try {
								mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
							} catch (Exception e) {
							}
							
							new Thread(registThreadRun).start();
						}

					}			
				}	

			}

		});

		mBtnYanzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				mobileNum = mETUsername.getText().toString();
				if (mobileNum.equals("")) {
					Toast.makeText(getApplicationContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
				} else if (!Utils.checkPhoneNumber(mobileNum)) {
					Toast.makeText(getApplicationContext(), "手机号码格式有误", Toast.LENGTH_SHORT).show();
				} else {
					// Hiding the verify button while the countdown text is shown prevents a second
					// request until setYanZhenagBtn restores it.
					mResendDelay = RESEND_DELAY_TIME;
					mBtnYanzheng.setVisibility(View.GONE);
					mTVYanzheng.setText("重新发送(" + mResendDelay + ")");
					mTVYanzheng.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(ID_RESEND_DELAY, 1000);
					new Thread(IdentifyCodeThreadRun).start();
				}
			}

		});

		mBtnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check only matches when the input type is exactly the visible-password
				// variation. So the first press switches any other type to visible, and the next
				// switches back to text plus password.
				if (mETPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
					mETPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					mETPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

	}

	/**
	 * Runs on a worker thread. If GetIdentifyCode throws, the trace is printed and no result
	 * message is posted.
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

	Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        	int ret = msg.getData().getInt("ret");
            switch (msg.what) {
            	// The popup is dismissed on both branches, and ActivityMain starts only when ret
            	// is 0.
            	case ID_REGIST: {
            		if (0 == ret) {
            			Intent i = new Intent(ActivityForgetPassword.this,
    					ActivityMain.class);
            			ActivityForgetPassword.this.startActivity(i);

            			Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
            		} else {
            			Toast.makeText(getApplicationContext(), Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
            		}
            		mPopProgress.dismiss();
            	}
            	break;
            	case ID_IDENTIFY: {
            		// A failed request leaves the countdown running, so the verify button returns
            		// only when the count ends.
            		if (0 != ret) {
                        Toast.makeText(getApplicationContext(), Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "请查收短信验证码", Toast.LENGTH_SHORT).show();
                    }
            	}
            	break;
            	// Trace: the click shows "重新发送(30)", and ticks at 1 s through 30 s count down to
            	// "重新发送(0)". The tick at 31 s finds zero and restores the button.
            	case ID_RESEND_DELAY: {
            		if (mResendDelay > 0) {
                        mResendDelay--;
                        mTVYanzheng.setText("重新发送(" + mResendDelay + ")");
                        sendMessageDelayed(obtainMessage(ID_RESEND_DELAY),
                                1000);
                    } else {
                        setYanZhenagBtn();
                    }
            	}
            }
        };
    };

    /**
     * The login runs only when register returns 0, so ret is register's code on failure and
     * login's code otherwise. For example, register 0 followed by login -1 reports -1.
     */
    Runnable registThreadRun = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();

			int ret = APIv2.getInstance().register(mobileNum, password, yanzheng);
			if (0 == ret) {
				ret = APIv2.getInstance().login(mobileNum, password);
			}

			b.putInt("ret", ret);
			msg.setData(b);
			msg.what = ID_REGIST;
			mHandler.sendMessage(msg);

		}
	};

    /**
     * Stops the tick chain and swaps the countdown text back to the verify button.
     */
    private void setYanZhenagBtn() {
        mHandler.removeMessages(ID_RESEND_DELAY);
        mBtnYanzheng.setVisibility(View.VISIBLE);
        mTVYanzheng.setVisibility(View.GONE);
    }

}
