/*
 * Shows the signed-in user's profile with current and upcoming live shows, and lets the user start
 * a broadcast. onCreate wires the views, then starts worker threads that call the SDK singleton;
 * each thread posts a Message carrying a "ret" code to mHandler, which updates the UI on the main
 * thread. Starting a broadcast is a chain: the shoot button shows the progress popup and runs
 * isMobileSupport, its result runs startRun, and that result opens ShootActivity and closes the
 * popup. onCreate also assigns the SDK's static MessageHandler so that pushed live-start messages
 * become notifications through MessagePlusService.
 */
package com.quamevia.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.BaseActivity;
import com.quamevia.base.MyApplication;
import com.quamevia.base.Options;
import com.quamevia.customadapter.MainLiveAdapter;
import com.quamevia.customview.BaseAlertDialog;
import com.milanix.widget.CircleImageView;
import com.milanix.widget.XListView;
import com.quamevia.sdk.ClientSDKSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面(直播列表和发起直播)
 */
public class MainActivity extends BaseActivity implements XListView.IXListViewListener {

	private View mLayout;
	private Button mBtnShoot;
	private ImageView mIVTopRanking;
	private XListView mXlvlives;
	private Button mBtnSchedule;
	private ImageView mIVSearch;

	private CircleImageView mCIheadPic;
	private EditText mETTitle;
	private TextView mTVNickName;
	private TextView mTVShootValue;

	/**
	 * Filled in place by GetUserInfo on a worker thread; mHandler reads it only after that
	 * thread's message arrives with ret 0.
	 */
	private VideoClientSDK.UserInfo mUserInfo = new VideoClientSDK.UserInfo();
	/**
	 * Row maps backing mAdapter. refreshData clears and refills them on the main thread and then
	 * notifies the adapter.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private MainLiveAdapter mAdapter;
	/**
	 * Progress popup for the start flow. Each outcome branch in mHandler dismisses it, except the
	 * one that hands off to startRun.
	 */
	private PopupWindow mPopProgress;

	/**
	 * ID_LIST is both the request code for ScheduleActivity and the message type for list results;
	 * the other IDs are only message types.
	 */
	private static final int ID_LIST = 1;
	private static final int ID_GET_USER_INFO = 2;
	private static final int ID_START_LIVESHOW = 3;
	private static final int ID_IS_MOBILE_SUPPORT = 4;
	private String IMEI = "";
	/**
	 * Keep the last successful StartRtmpLiveShow result. A failed call leaves the earlier values
	 * in place.
	 */
	private String mLiveID = "";
	String rtmpaddr = "";
	/**
	 * CPU hardware line cached by isMobileSupport so applyforshoot can send it without reading it
	 * again.
	 */
	private String mCPUinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MyApplication.getInstance().addActivity(this);
		// 获取界面控件
		mLayout = findViewById(R.id.activity_main_layout);
		mBtnShoot = (Button) findViewById(R.id.activity_main_btn_shoot);
		mIVTopRanking = (ImageView) findViewById(R.id.activity_main_iv_topranking);
		mXlvlives = (XListView) findViewById(R.id.activity_main_listview);
		// Pull-up loading is off, so only pull-to-refresh (onRefresh) reloads the list.
		mXlvlives.setPullLoadEnable(false);
		mBtnSchedule = (Button) findViewById(R.id.activity_main_btn_schedule);
		mIVSearch = (ImageView) findViewById(R.id.activity_main_iv_search);
		mCIheadPic = (CircleImageView) findViewById(R.id.activity_main_civ_mine);
		mETTitle = (EditText) findViewById(R.id.activity_main_et_title);
		mTVNickName = (TextView) findViewById(R.id.activity_main_tv_nickname);
		mTVShootValue = (TextView) findViewById(R.id.activity_main_tv_shootvalue);

		// 各种初始化
		mAdapter = new MainLiveAdapter(MainActivity.this, mData);
		mXlvlives.setAdapter(mAdapter);
		SetDoubleBackExist(true);

		View view = getLayoutInflater().inflate(R.layout.popup_progress_bar, null);
		mPopProgress = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		mPopProgress.setOutsideTouchable(false);
		mPopProgress.update();
		mPopProgress.setFocusable(true);

		setListener();

		// 获取个人信息和直播列表
		new Thread(mGetUserInfo).start();
		// Both threads run at the same time, and their messages reach mHandler in whatever order
		// they finish.
		new Thread(mListRun).start();
		getServerVerCode(false);
		// 获取设备ID
		IMEI = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Each push message's obj becomes the notification text, and its data bundle fields are
		// forwarded under the same keys to MessagePlusService.
		ClientSDKSingleton.MessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bundle b = msg.getData();
				Intent intent = new Intent(MainActivity.this, MessagePlusService.class);
				String message = String.valueOf(msg.obj);
				Bundle bundle = new Bundle();
				bundle.putString("messagetitle", getResources().getString(R.string.warningliveshowstart));
				bundle.putString("message", message);
				bundle.putString("liveid", b.getString("liveid"));
				bundle.putString("headpicture", b.getString("headpicture"));
				bundle.putString("nickname", b.getString("nickname"));
				bundle.putString("username", b.getString("username"));
				bundle.putString("livetitle", b.getString("livetitle"));
				intent.putExtras(bundle);
				intent.setAction("com.quamevia.ui.MessagePlusService");
				intent.setPackage(MainActivity.this.getPackageName());
				startService(intent);
			}
		};
		
		// A launch from a notification carries "liveid" plus profile extras (set by
		// MessagePlusService), so WatchActivity opens for that show. A normal launch has no liveid
		// and skips this.
		Intent iold = this.getIntent();
		if (iold != null) {
			String liveid = iold.getStringExtra("liveid");
			if (liveid != null) {
				Intent iNew = new Intent(this, WatchActivity.class);
				iNew.putExtra("liveid", liveid);
				iNew.putExtra("nickname", iold.getStringExtra("nickname"));
				iNew.putExtra("headpicture", iold.getStringExtra("headpicture"));
				iNew.putExtra("username", iold.getStringExtra("username"));
				iNew.putExtra("livetitle", iold.getStringExtra("livetitle"));
				startActivity(iNew);
			}
			
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		MyApplication.getInstance().remove(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ID_LIST) {
			// Only a cancelled result from ScheduleActivity triggers a list reload.
			if (resultCode == RESULT_CANCELED) {// 预约页面返回后刷新列表
				new Thread(mListRun).start();
			}
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshData() {
		// Reads the lists the SDK cached after GetOnLiveShow/GetIncommingLiveShow ran on a worker,
		// so it makes no network call and runs on the main thread. Live rows come first, then
		// upcoming ones.
		mData.clear();
		List<VideoClientSDK.LiveShowInfo> list = new ArrayList<VideoClientSDK.LiveShowInfo>();
		ClientSDKSingleton.getInstance().GetLocalOnLiveShow(list);
		int i = 0;
		for (VideoClientSDK.LiveShowInfo info : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", info.username);
			map.put("nickname", info.nickname);
			map.put("headpicture", info.headpicture);
			map.put("livetitle", info.livetitle);
			map.put("livepicture", info.livepicture);
			map.put("liveid", info.liveid);
			map.put("time", info.time);
			map.put("sharenumber", info.sharenumber);
			map.put("commentnumber", info.commentnumber);
			map.put("praisenumber", info.praisenumber);
			map.put("onlooknumber", info.onlooknumber);
			map.put("issubscribe", info.isSubscribe);
			map.put("subscribenumber", info.subscribenumber);
			map.put("city", info.city);
			map.put("isattentionuser", info.isattentionuser);
			// i starts at 0 and becomes 1 after the first row, so only the first row of each group
			// gets the "text" header. With 2 live and 3 upcoming shows, rows 0 and 2 carry
			// headers.
			if (i == 0) {
				map.put("text", getResources().getString(R.string.onlive));
			}
			i = 1;
			// "type" separates the two groups for the adapter: "live" for current shows, "pre" for
			// upcoming ones.
			map.put("type", "live");
			mData.add(map);
		}

		// The same list is emptied and reused for the upcoming shows; the header counter is reset
		// below for the second group.
		list.clear();
		ClientSDKSingleton.getInstance().GetLocalIncommingLiveShow(list);
		i = 0;
		for (VideoClientSDK.LiveShowInfo info : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("username", info.username);
			map.put("nickname", info.nickname);
			map.put("headpicture", info.headpicture);
			map.put("livetitle", info.livetitle);
			map.put("livepicture", info.livepicture);
			map.put("liveid", info.liveid);
			map.put("time", info.time);
			map.put("sharenumber", info.sharenumber);
			map.put("commentnumber", info.commentnumber);
			map.put("praisenumber", info.praisenumber);
			map.put("onlooknumber", info.onlooknumber);
			map.put("issubscribe", info.isSubscribe);
			map.put("subscribenumber", info.subscribenumber);
			map.put("city", info.city);
			map.put("isattentionuser", info.isattentionuser);
			if (i == 0) {
				map.put("text", getResources().getString(R.string.incomming_live));
			}
			i = 1;
			map.put("type", "pre");
			mData.add(map);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		mXlvlives.setXListViewListener(this);
		mCIheadPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCIheadPic.setClickable(false);
				Intent i = new Intent(MainActivity.this, MineActivity.class);
				startActivity(i);
				mCIheadPic.setClickable(true);
			}
		});

		mBtnShoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field because startRun reads it later on a worker thread and mHandler
				// passes it on to ShootActivity.
				title = mETTitle.getText().toString();
				// 检查填写标题
				if (title.equals("")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.fillinthetitle), Toast.LENGTH_LONG).show();
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					new BaseAlertDialog(MainActivity.this, getResources().getString(R.string.warningmobilesupportand).toString(), getResources()
							.getString(R.string.make_sure).toString(), null).show();
				}else{
					// The popup stays up until mHandler handles the support result, or the start
					// result that follows it.
					mPopProgress.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
					// 检测手机是否支持录制
					new Thread(isMobileSupport).start();
				}
			}
		});

		mIVTopRanking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIVTopRanking.setClickable(false);
				Intent i = new Intent(MainActivity.this, TopRankingActivity.class);
				startActivity(i);
				mIVTopRanking.setClickable(true);
			}
		});

		mBtnSchedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnSchedule.setClickable(false);
				Intent i = new Intent(MainActivity.this, ScheduleActivity.class);
				// The current title is passed along. Requesting with ID_LIST means a cancelled
				// return refreshes the list.
				i.putExtra("title", mETTitle.getText().toString());
				startActivityForResult(i, ID_LIST);
				mBtnSchedule.setClickable(true);
			}
		});

		mIVSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIVSearch.setClickable(false);
				Intent i = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(i);
				mIVSearch.setClickable(true);
			}
		});
	}

	private String title;

	boolean isstartRun = false;

	/**
	 * 开始直播
	 */
	Runnable startRun = new Runnable() {

		@Override
		public void run() {
			// While one run is in progress, a second run does nothing. The flag is cleared only
			// after the result is posted.
			if (isstartRun == false) {
				isstartRun = true;
				VideoClientSDK.xLiveInfo info = new VideoClientSDK.xLiveInfo();
				int ret = ClientSDKSingleton.getInstance().StartRtmpLiveShow(title, info);
				if (ret == 0) {
					mLiveID = info.liveid;
					rtmpaddr = info.rtmpaddress;
				}

				// On a non-zero ret, the older liveid and address are still sent, but mHandler
				// uses them only when ret is 0.
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("ret", ret);
				b.putString("liveid", mLiveID);
				b.putString("rtmpaddress", rtmpaddr);
				msg.setData(b);
				msg.what = ID_START_LIVESHOW;
				mHandler.sendMessage(msg);

				isstartRun = false;
			}
		}
	};
	/**
	 * 手机支持请求
	 */
	Runnable isMobileSupport = new Runnable() {

		@Override
		public void run() {
			//获取客户手机型号
			VideoClientSDK.MobileInfo info = new VideoClientSDK.MobileInfo();
			info.model = android.os.Build.MODEL;
			info.manufacture = android.os.Build.MANUFACTURER;

			mCPUinfo = fetch_cpu_info();
			// A null or empty CPU line leaves info.cpuinfo unset instead of sending an empty
			// value.
			if (mCPUinfo == null || mCPUinfo.equals("") == true)
				;
			else
				info.cpuinfo = mCPUinfo;
			VideoClientSDK.StringInfo result = new VideoClientSDK.StringInfo();
			int ret = ClientSDKSingleton.getInstance().IsMobileSupported(info, result);
			int issurport = 0;
			// Only the exact reply "true" counts as supported; null or any other text gives 0.
			// mHandler checks ret (did the call work) before issurport (the answer).
			if (result.str != null && result.str.equals("true"))
				issurport = 1;
			else
				issurport = 0;

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			b.putInt("issurport", issurport);
			msg.setData(b);
			msg.what = ID_IS_MOBILE_SUPPORT;
			mHandler.sendMessage(msg);

		}
	};

	/**
	 * 申请支持
	 */
	Runnable applyforshoot = new Runnable() {

		@Override
		public void run() {
			// Submits this device for support and ignores the SDK's return. Unlike the support
			// check, it also sends the OS release, and it reuses the CPU line stored by the last
			// check.
			VideoClientSDK.MobileInfo info = new VideoClientSDK.MobileInfo();
			info.model = android.os.Build.MODEL;
			info.manufacture = android.os.Build.MANUFACTURER;
			info.osversion = android.os.Build.VERSION.RELEASE;
			if (mCPUinfo == null || mCPUinfo.equals("") == true)
				;
			else
				info.cpuinfo = mCPUinfo;

			ClientSDKSingleton.getInstance().UserMobileModel(info);

		}
	};

	/**
	 * Runs cat on cpuinfo and reads all output in 24-byte chunks. It returns the text from
	 * "Hardware" up to the next newline with all spaces removed, so "Hardware : ABC 123" becomes
	 * "Hardware:ABC123". It returns null when no "Hardware" line exists, including after an
	 * IOException, because the fallback text "N/A" has none.
	 */
	public String fetch_cpu_info() {
		String result = "";
		String t = "";
		try {
			String[] args = { "/system/bin/cat", "proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			int count;
			while ((count = in.read(re)) != -1) {
				result = result + new String(re, 0, count);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}

		t = result.trim();
		int i = t.indexOf("Hardware");
		if (i >= 0 && i < t.length()) {
			t = t.substring(i);
			int j = t.indexOf("\n");
			// When "Hardware" is on the last line there is no newline, so j is -1 and the rest of
			// the text is kept.
			if (j > 0 && j < t.length())
				t = t.substring(0, j);
			t = t.replaceAll(" ", "");
		} else
			t = null;

		return t;
	}

	/**
	 * 获取用户信息的线程
	 */
	Runnable mGetUserInfo = new Runnable() {

		@Override
		public void run() {
			// Writes into the shared mUserInfo; the UI reads it only after this message is
			// handled.
			int ret = ClientSDKSingleton.getInstance().GetUserInfo(ClientSDKSingleton.getInstance().getUsername(), mUserInfo);

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what = ID_GET_USER_INFO;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 获取列表的线程
	 */
	Runnable mListRun = new Runnable() {

		@Override
		public void run() {
			// Both lists are fetched into the SDK's local cache, but ret reflects only the
			// upcoming-show request.
			ClientSDKSingleton.getInstance().GetOnLiveShow();
			int ret = ClientSDKSingleton.getInstance().GetIncommingLiveShow();
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what = ID_LIST;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 处理消息的Handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			// Every message type carries "ret", and 0 means the SDK call succeeded.
			final int ret = b.getInt("ret");
			switch (msg.what) {
			case ID_LIST:
				if (ret == 0) {
					refreshData();
				}

				break;
			case ID_GET_USER_INFO:
				if (ret == 0) {
					ImageLoader.getInstance().displayImage(mUserInfo.headPictureUrl, mCIheadPic, Options.getHeadOptions());
					// The title box gets the nickname plus a suffix string, which gives the shoot
					// button a non-empty default title.
					mETTitle.setText(mUserInfo.nickname + getResources().getString(R.string.zhiboxiu_part).toString());
					mETTitle.setHint("");
					mTVNickName.setText(mUserInfo.nickname);
					mTVShootValue.setText(mUserInfo.shootvalue);
				}

				break;

			case ID_START_LIVESHOW:
				if (ret == 0) {
					Intent i = new Intent(MainActivity.this, ShootActivity.class);
					i.putExtra("title", title);
					i.putExtra("liveid", mLiveID);
					i.putExtra("rtmpaddress", rtmpaddr);
					startActivity(i);
				} else {
					Toast.makeText(MainActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
				}
				// Dismissed on both success and failure, which ends the start flow begun by the
				// shoot button.
				if (mPopProgress.isShowing()) {
					mPopProgress.dismiss();
				}
				break;
			case ID_IS_MOBILE_SUPPORT:
				if (ret == 0) {

					int issurport = b.getInt("issurport");
					// The popup stays up here; startRun's result closes it.
					if (issurport == 1) {
						// 进度框在开始直播的结果返回后关闭
						new Thread(startRun).start();
					} else {
						// For an unsupported device, the dialog lets the user submit the device
						// through applyforshoot; cancel does nothing more.
						new BaseAlertDialog(MainActivity.this, getResources().getString(R.string.warningmobilesupportand).toString(), getResources()
								.getString(R.string.applyforshoot).toString(), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new Thread(applyforshoot).start();
								Toast.makeText(MainActivity.this, getResources().getString(R.string.replyforapply).toString(), Toast.LENGTH_LONG)
										.show();
							}
						}, getResources().getString(R.string.cancel).toString(), null).show();
						if (mPopProgress.isShowing()) {
							mPopProgress.dismiss();
						}
					}
				} else {
					Toast.makeText(MainActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
					if (mPopProgress.isShowing()) {
						mPopProgress.dismiss();
					}
				}
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		// Makes the same SDK calls as mListRun, but onPostExecute runs on the main thread, so
		// refreshData is called directly. On failure a toast shows the error and the old rows
		// stay; stopRefresh ends the pull indicator either way.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				ClientSDKSingleton.getInstance().GetOnLiveShow();
				return ClientSDKSingleton.getInstance().GetIncommingLiveShow();
			}

			protected void onPostExecute(Integer result) {
				if (result != 0) {
					Toast.makeText(getApplication(), ErrorInfo.GetErrMessage(result), Toast.LENGTH_SHORT).show();
				} else {
					refreshData();
				}
				mXlvlives.stopRefresh();
			}
		}.execute();
	}

	@Override
	public void onLoadMore() {
		// Loading more is disabled in onCreate; if it is ever triggered, this only ends the
		// indicator.
		mXlvlives.stopLoadMore();

	}

}
