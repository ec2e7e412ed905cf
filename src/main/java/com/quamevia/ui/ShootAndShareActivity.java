/*
 * Starts a live show as soon as the screen opens and offers sharing it to WeChat or Moments before
 * broadcasting. A worker thread calls StartLiveShow and posts the result to mHandler, which shows
 * the error and closes on failure. After a share, onResume opens ShootActivity with the title and
 * id unless isWXCansel was set in between, then finishes. Back starts a stop call for the show.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.sdk.ClientSDKSingleton;

//这个界面主要是选择分享到微信、朋友圈
public class ShootAndShareActivity extends Activity {
	private View mLayout;
	private PopupWindow mPopProgress;

	private static final int ID_START_LIVESHOW = 2;
	
	String IMEI;
	String mTitle;
	String mLiveid;
	
	/**
	 * Public and static, so it can be set from outside this activity; each share click resets it
	 * to false before leaving for WeChat.
	 */
	public static boolean isWXCansel = false;
	/**
	 * Stays false until a share click, so the first onResume after onCreate does not jump to the
	 * broadcast.
	 */
	boolean isshared = false;

	/**
	 * Ends the show off the main thread with the id known when the thread runs.
	 */
	Runnable stopRun = new Runnable() {
		@Override
		public void run() {
			ClientSDKSingleton.getInstance().StopLiveShow(mLiveid, "false");
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		
		Intent i = getIntent();
		IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mTitle = i.getStringExtra("title");
		mLayout = (View) findViewById(R.id.activity_share_ll_all);
		
		View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
		mPopProgress = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		mPopProgress.setOutsideTouchable(false);
		mPopProgress.update();
		mPopProgress.setFocusable(true);
		
		SetListener();

		Thread t = new Thread(startRun);
		t.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 需要这个判断是否取消微信分享
		if (!isWXCansel && isshared) {
			Intent i = new Intent(ShootAndShareActivity.this, com.quamevia.ui.ShootActivity.class);
			i.putExtra("title", mTitle);
			i.putExtra("liveid", mLiveid);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			(new Thread(stopRun)).start();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int ret = data.getInt("ret");
			switch (msg.what) {
			// On success with the activity still open nothing happens here; the share buttons
			// become usable because mLiveid is now set.
			case ID_START_LIVESHOW:
				if (ret != 0) {
					Toast.makeText(ShootAndShareActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
					finish();
				} else if (isFinishing()) {
					// Back came before the start returned, so its stop had no id: stop the show now.
					(new Thread(stopRun)).start();
				}
				break;
			default:
				break;
			}
		}
	};

	Runnable startRun = new Runnable() {
		@Override
		public void run() {
			VideoClientSDK.xLiveInfo info = new VideoClientSDK.xLiveInfo();
			int ret = ClientSDKSingleton.getInstance().StartLiveShow(mTitle, IMEI, info);
			// mLiveid stays null until this succeeds, and the share buttons do nothing until then.
			if (ret == 0)
				mLiveid = info.liveid; 
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			b.putString("liveid", mLiveid);
			msg.setData(b);
			msg.what = ID_START_LIVESHOW;
			mHandler.sendMessage(msg);
		}
	};

	private void SetListener() {
		//微信
		findViewById(R.id.activity_share_ll_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLiveid == null)
					return;
				isWXCansel = false;
				isshared = true;
				ShareToOtherApp.getInstance().ShareToWinxin(ShootAndShareActivity.this, 0, mLiveid);
			}
		});
		//朋友圈
		findViewById(R.id.activity_share_ll_wechatmoments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLiveid == null)
					return;
				isWXCansel = false;
				isshared = true;
				ShareToOtherApp.getInstance().ShareToWeixinMoments(ShootAndShareActivity.this, 0, mLiveid);
			}
		});
	}
}
