/*
 * Lets the user set or change a nickname and, when launched with a login extra of 1, logs in
 * afterwards and picks the next screen. The save button copies the typed text into Nickname and
 * runs SetMyInfoRun on a new thread. That thread and LoginRun each post a result code to mHandler
 * on the main thread, which shows messages and chains the steps. A successful save either starts
 * LoginRun or finishes. A successful login opens TopRankingActivity for new users or MainActivity
 * for others. Username and Password are read once in onCreate and reused by the save call.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.quamevia.sdk.ClientSDKSingleton;

public class EditNicknameActivity extends Activity {
	private EditText set_nickname;
	private Button make_sure;
	private String Nickname;
	private String Username;
	private String Password;
	private Button mBTCancel;

	protected static final int ID_SET_USER_INFO = 1;
	protected static final int ID_LOGIN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_edit_nickname);

		Nickname = this.getIntent().getStringExtra("nickname");
		set_nickname = (EditText) findViewById(R.id.activity_edit_nickname_txt_username);
		make_sure = (Button) findViewById(R.id.activity_edit_nickname_bt_make_sure_btn);
		mBTCancel = (Button) findViewById(R.id.activity_edit_nickname_bt_make_sure_cansel);
		
		// Cancel is made visible, and the field prefilled, only when the caller passes a non-empty
		// nickname extra.
		if (Nickname != null && !Nickname.equals("")) {
			mBTCancel.setVisibility(View.VISIBLE);
			set_nickname.setText(Nickname);
		}
		Username = ClientSDKSingleton.getInstance().getUsername();
		Password = ClientSDKSingleton.getInstance().getPassword();
		setLinsterner();
	}

	private void setLinsterner() {
		make_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the main thread before the worker starts, so the save uses
				// the field as it was at the tap.
				Nickname = set_nickname.getText().toString();
				new Thread(SetMyInfoRun).start();
			}
		});

		mBTCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditNicknameActivity.this.finish();
			}
		});
	}

	Runnable SetMyInfoRun = new Runnable() {
		@Override
		public void run() {
			int ret = ClientSDKSingleton.getInstance().SetUserInfo(Username,
					Password, Nickname);

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what = ID_SET_USER_INFO;
			mHandler.sendMessage(msg);
		}
	};

	Runnable LoginRun = new Runnable() {
		@Override
		public void run() {
			int ret = ClientSDKSingleton.getInstance().Login();
			int isNewUser = 0;
			// IsNewUser is asked only after a successful login. A failed login leaves isNewUser at
			// 0, and the handler shows the error instead.
			if (ret == 0 && 1 == ClientSDKSingleton.getInstance().IsNewUser()) {
				isNewUser = 1;
			}
				
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			b.putInt("isNewUser", isNewUser);
			msg.setData(b);
			msg.what = ID_LOGIN;
			mHandler.sendMessage(msg);
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int ret = b.getInt("ret");

			switch (msg.what) {
			case ID_SET_USER_INFO:
				if (ret == 0) {
					// On success the toast shows ErrorInfo's text for code 0.
					Toast.makeText(EditNicknameActivity.this,
							ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT)
							.show();

					// The login extra defaults to 0, so a caller that omits it just closes this
					// screen after a save.
					int isLogin  = EditNicknameActivity.this.getIntent().getIntExtra("login", 0);
					if(isLogin == 1)
					{
						new Thread(LoginRun).start();
					}
					else
						EditNicknameActivity.this.finish();
				} else if (ret == -131) {
					// server reports that a nickname is required
					Toast.makeText(
							EditNicknameActivity.this,
							getResources().getString(
									R.string.err_please_input_nickname)
									.toString(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditNicknameActivity.this,
							ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case ID_LOGIN:
				if (ret == 0) {
					int isNewUser = b.getInt("isNewUser");
					// A new user goes to TopRankingActivity with isRecommend 1, and anyone else
					// goes to MainActivity.
					if(isNewUser == 1)
					{
						Intent i = new Intent(EditNicknameActivity.this, TopRankingActivity.class);
						i.putExtra("isRecommend", 1);
						startActivity(i);
					}
					else
					{
						Intent i = new Intent(EditNicknameActivity.this, MainActivity.class);
						startActivity(i);
					}
				}
				else
				{
					Toast.makeText(EditNicknameActivity.this,
							ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			}

		}
	};
}
