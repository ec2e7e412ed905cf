/*
 * Runs a portrait live-broadcast screen. It reads the show title, id and stream address from the
 * launching intent and hands the camera preview surface to a Shoot object, which previews and
 * streams. Comment, viewer-list and praise helpers run alongside it. If no show id arrived, a
 * worker thread starts a show through the client SDK and posts the result to mHandler, which
 * starts the comment and viewer helpers on the main thread. A location client reports the city,
 * and a worker thread uploads it before the title view shows it. Ending the show runs stopAll, and
 * onDestroy also starts a stop call in the background.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.Options;
import com.quamevia.customview.BaseAlertDialog;
import com.milanix.widget.HorizontalListView;
import com.quamevia.module.Comment;
import com.quamevia.module.Lookers;
import com.quamevia.module.Praise;
import com.quamevia.module.Shoot;
import com.quamevia.sdk.ClientSDKSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The surface callbacks start and stop the camera, the autofocus callback drives the focus marker,
 * and the Lookers callback reports the show's end and incoming praise.
 */
public class ShootActivity extends Activity implements SurfaceHolder.Callback, Camera.AutoFocusCallback, Lookers.Callback {
	
	/**
	 * Built once in createPopWindow and shown only from OnFinish.
	 */
	private PopupWindow mPopFinish;
	
	/**
	 * Holds the Settings.Secure ANDROID_ID read in onCreate, which is passed to Shoot.Init and
	 * StartLiveShow.
	 */
	private String IMEI = "";
	private Shoot mShoot = new Shoot();
	/**
	 * Mirrors the flash state the toggle last requested and starts false, so the first tap calls
	 * flashOn.
	 */
	private boolean isFlashOn = false;

	/**
	 * Stream frame proportions; surfaceCreated only uses their ratio to size the preview.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 640;

	private View mViewfocus;

	private RelativeLayout mLayout;
	/**
	 * Written by startRun on a worker thread and read by the handler, stopRun and the address
	 * upload; null or empty in onCreate means no show exists yet.
	 */
	private String mLiveID = "";
	private String mRtmpAddress = "";
	private String title;//直播的主题
	private int screenWidth = 0;
	private int screenHeight = 0;
	public String mCity = "";
	public String mAddressDetail = "";
	/**
	 * Set when location updates stop, in onDestroy or after a successful address upload; the
	 * ID_RESPONSE_ADDRESS retry checks it.
	 */
	private boolean isLocationStop = false;
	/**
	 * Retry counter for ID_RESPONSE_ADDRESS; because the test is mCount++ <= 5, values 0 to 5
	 * pass, which allows at most six requests.
	 */
	private int mCount = 0;
	/**
	 * Set by stopAll; once true, back and the quit button finish at once without the confirm
	 * dialog.
	 */
	private boolean isStopAll = false;

	private ImageView mIVHead;
	private TextView mTVName;
	private ListView mListView;
	private HorizontalListView mHorizontalListView;
	private TextView mTVLookNum;
	private ImageView mIVQuit;
	private ImageView mIVFlash;
	private ImageView mIVCameraTurn;
	private ImageView mIVShare;
	private TextView mTVShoot;
	private ImageView mIVComment;
	private TextView mTVBitrate;
	private TextView mTVTotal;
	private Praise mPraise;
	
	private Comment mComment;
	private Lookers mLookers;
	private SurfaceView mSurfaceView;

	/**
	 * What values for mHandler messages.
	 */
	private static final int ID_START_LIVESHOW = 1;
	public static final int ID_RESPONSE_ADDRESS = 2;
	public static final int ID_SET_ADDRESS = 3;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoot);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mLayout = (RelativeLayout) findViewById(R.id.activity_shoot_layout);

		/*****************获取地理位置***************/
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		InitLocation();
		mLocationClient.start();

		mIVComment = (ImageView) findViewById(R.id.activity_shoot_iv_comment);
		mTVBitrate = (TextView) findViewById(R.id.activity_shoot_tv_bitrate);
		mTVTotal = (TextView)findViewById(R.id.activity_shoot_tv_total);
		//surface提供一个后台绘制的屏幕，通俗的意思就是该类提供了一个专门用于绘图的Surface
		mSurfaceView = (SurfaceView) findViewById(R.id.activity_shoot_surface);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering here means surfaceCreated, which starts the preview, runs only after the
		// surface exists, later than onCreate.
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.setOnTouchListener(onTouchListener);

		IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		Intent i = getIntent();
		title = i.getStringExtra("title");
		mLiveID = i.getStringExtra("liveid");
		mRtmpAddress = i.getStringExtra("rtmpaddress");
		mTVShoot = (TextView) findViewById(R.id.activity_shoot_tv_title);
		
		mIVHead = (ImageView) findViewById(R.id.activity_shoot_iv_head);
		VideoClientSDK.UserInfo info = ClientSDKSingleton.getInstance().GetLocalUserInfo();
		ImageLoader.getInstance().displayImage(info.headPictureUrl, mIVHead, Options.getHeadOptions());
		mTVName = (TextView) findViewById(R.id.activity_shoot_tv_name);
		mTVName.setText(info.nickname);
		mListView = (ListView) findViewById(R.id.activity_shoot_listview);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.activity_shoot_listview_head);
		mTVLookNum = (TextView) findViewById(R.id.activity_shoot_tv_looknum);
		mIVQuit = (ImageView) findViewById(R.id.activity_shoot_quit);
		mIVFlash = (ImageView) findViewById(R.id.activity_shoot_iv_flashlight);
		mIVCameraTurn = (ImageView) findViewById(R.id.activity_shoot_iv_cameraturn);
		mIVShare = (ImageView) findViewById(R.id.activity_shoot_iv_share);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;// 屏幕宽度（像素）
		screenHeight = metric.heightPixels;// 屏幕高度（像素）

		// Praise animations start at 70% of the width and 80% of the height; a 1080x1920 screen
		// gives 756, 1536.
		pariseShowX = (screenWidth * 7) / 10;
		pariseShowY = (screenHeight * 8) / 10;
		mPraise = new Praise(ShootActivity.this, mLayout, pariseShowX, pariseShowY, 0, 0);

		mViewfocus = (View) findViewById(R.id.activity_shoot_focus);

		setListener();
		createPopWindow();//终止直播后弹出的对话框
		// Shoot is initialised here, before any surface callback can call startPreview or
		// startShoot.
		mShoot.Init(this, IMEI, mLiveID, mRtmpAddress, null, mTVTotal);
		
		mComment = new Comment(this, mListView, mIVComment);
		mLookers = new Lookers(this, mLayout, mHorizontalListView, mTVLookNum, screenWidth, true);
		mLookers.setCallbackListener(this);

		// An id from the intent means the show already exists, so the helpers start now; otherwise
		// startRun creates the show and the handler starts them.
		if (mLiveID != null && !mLiveID.equals("")) {
			mComment.Start(mLiveID);
			mLookers.Start(mLiveID, "true", ClientSDKSingleton.getInstance().getUsername());
			if (title != null) {
				mTVBitrate.setText(title);
			}
		} else {
			(new Thread(startRun)).start();
		}
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
	}
	
	/**
	 * The overlay fills the screen. Tapping its background only dismisses it, and its quit button
	 * closes the activity.
	 */
	void createPopWindow(){//创建popupwindow
		View view = getLayoutInflater().inflate(R.layout.popup_liveover, null);//找到popupwindow的布局文件
		mPopFinish = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.popup_liveover_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopFinish.dismiss();
			}
		});
		
		Button btnQuit = (Button) view.findViewById(R.id.popup_liveover_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView iv = (ImageView) view.findViewById(R.id.popup_liveover_img);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.liveover3));
		mPopFinish.update();
	}
	
	void showPopFinish(){
		mPopFinish.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Back is always consumed (true), so the system never finishes the activity on its own;
	 * leaving goes through finish or the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isStopAll ) {//直播已结束时直接退出
				finish();
			} else
				showQuitDialog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//stop定位服务
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		isLocationStop = true;
		
		stopAll();
		(new Thread(stopRun)).start();
	}

	/**
	 * Runs from OnFinish and again from onDestroy, so each helper's stop can be called twice.
	 */
	void stopAll() {//关闭评论、点赞等服务
		isStopAll = true;
		mShoot.UnInit();
		mComment.Stop();
		mLookers.Stop();
	}

	//对按钮添加事件
	private void setListener() {
		// If the camera switch throws, the screen reports the camera failure and closes.
		mIVCameraTurn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mShoot.switchCamera(mSurfaceView.getHolder());
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.opencamerafail), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

		mIVFlash.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFlashOn) {
					mShoot.flashOff();
					isFlashOn = false;
				} else {
					mShoot.flashOn();
					isFlashOn = true;
				}
			}
		});

		mIVQuit.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isStopAll ) {//直播已结束时直接退出
					finish();
				} else
					showQuitDialog();
			}
		});

		
		// Opens Share for the current show id in translucent style with Weibo hidden.
		mIVShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShootActivity.this, Share.class);
				i.putExtra("applicationID", mLiveID);
				i.putExtra("isTranslucent", true);// 是否是透明风格
				i.putExtra("weiboDisplay", false);// 新浪微博显示
				ShootActivity.this.startActivity(i);
			}
		});
	}

	/**
	 * Only the confirm button finishes; cancel passes a null listener and just closes the dialog.
	 */
	private void showQuitDialog() {
		(new BaseAlertDialog(ShootActivity.this, getResources().getString(R.string.dialog_shoot_quit), getResources().getString(R.string.make_sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, getResources().getString(R.string.cancel), null)).show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
		try {
			mShoot.startPreview(holder);
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.opencamerafail), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mShoot.startShoot();
		// In portrait, the view is sized to the 480:640 stream ratio and the leftover height is
		// split 2/3 above, 1/3 below. On 1080x1920 this gives scaledHeight=1440, leftover 480, so the
		// margins are 320 top and 160 bottom.
		if (screenHeight > screenWidth) {//竖屏给surfaceview定一个固定比例
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			int scaledHeight = (screenWidth * HEIGHT) / WIDTH;
			int margintop = (screenHeight - scaledHeight) * 2 / 3;
			int marginbottom = (screenHeight - scaledHeight) / 3;
			params.setMargins(0, margintop, 0, marginbottom);
			mSurfaceView.setLayoutParams(params);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Tears down in reverse order of surfaceCreated: streaming first, then the preview.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mShoot.stopShoot();
		mShoot.stopPreview();
	}

	/**
	 * Raw event coordinates and getLocationOnScreen are both screen-based, so the tap and the
	 * preview bounds share one frame. The focus area is the size of the marker view, and the
	 * metering area is 1.5 times larger.
	 */
	public void focusOnTouch(MotionEvent event) {
		int[] location = new int[2];
		mSurfaceView.getLocationOnScreen(location);

		int widthfocus = mViewfocus.getWidth();
		int heightfocus = mViewfocus.getHeight();
		// /2这样是为了使最终显示的对焦框中心位于点击位置
		Rect focusRect = calculateTapArea(widthfocus, heightfocus, 1f, event.getRawX(), event.getRawY(), location[0], location[0] + mSurfaceView.getWidth(), location[1], location[1] + mSurfaceView
				.getHeight());
		Rect meteringRect = calculateTapArea(widthfocus, heightfocus, 1.5f, event.getRawX(), event.getRawY(), location[0], location[0] + mSurfaceView.getWidth(), location[1], location[1] + mSurfaceView
				.getHeight());
		mShoot.cameraFocus(focusRect, meteringRect, this);
	}

	
	/**
	 * Maps a screen tap to the camera's area space, where the preview spans -1000 to 1000 on each
	 * axis with its centre at 0. Each unit is the preview size divided by 2000. Example: a preview
	 * from 0 to 1080 wide gives centre 540 and unitx 0.54; a 100-pixel area tapped at x 540 gives
	 * left (540-50-540)/0.54 = -92 and right -92 + 100/0.54 = 93. Right and bottom are built from
	 * the already clamped left and top.
	 */
	public Rect calculateTapArea(int focusWidth, int focusHeight, float areaMultiple, float x, float y, int previewleft, int previewRight, int previewTop, int previewBottom) {
		int areaWidth = (int) (focusWidth * areaMultiple);
		int areaHeight = (int) (focusHeight * areaMultiple);
		int centerX = (previewleft + previewRight) / 2;
		int centerY = (previewTop + previewBottom) / 2;
		double unitx = ((double) previewRight - previewleft) / 2000d;
		double unity = ((double) previewBottom - previewTop) / 2000d;
		int left = clamp((int) (((x - (areaWidth / 2)) - centerX) / unitx), -1000, 1000);
		int top = clamp((int) (((y - (areaHeight / 2)) - centerY) / unity), -1000, 1000);
		int right = clamp((int) (left + areaWidth / unitx), -1000, 1000);
		int bottom = clamp((int) (top + areaHeight / unity), -1000, 1000);

		return new Rect(left, top, right, bottom);
	}

	/**
	 * Bounds x to the range min to max, inclusive.
	 */
	public int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	protected DisplayMetrics getScreenWH() {
		return getResources().getDisplayMetrics();
	}

	/**
	 * Ends the show through the SDK using whatever mLiveID holds when the thread runs.
	 */
	Runnable stopRun = new Runnable() {
		@Override
		public void run() {
			ClientSDKSingleton.getInstance().StopRtmpLiveShow(mLiveID, "false");
		}
	};

	int screenwidth = 0;
	int pariseShowX = 0;
	int pariseShowY = 0;

	/**
	 * Runs on a worker thread. The id is stored only on success, and the result code is posted
	 * either way so the handler can react on the main thread.
	 */
	Runnable startRun = new Runnable() {
		@Override
		public void run() {
			VideoClientSDK.xLiveInfo info = new VideoClientSDK.xLiveInfo();
			int ret = ClientSDKSingleton.getInstance().StartLiveShow(title, IMEI, info);
			if (ret == 0)
				mLiveID = info.liveid;
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			b.putString("liveid", mLiveID);
			msg.setData(b);
			msg.what = ID_START_LIVESHOW;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Created in a field initialiser, so it runs on the activity's main thread and can touch views
	 * and the helpers.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int ret = data.getInt("ret");
			switch (msg.what) {
			// Each message requests a location and schedules the next one 3 seconds later, until
			// location stops or the counter runs out.
			case ID_RESPONSE_ADDRESS:// 暂时没用
				if (!isLocationStop) {
					if (mCount++ <= 5) {
						mLocationClient.requestLocation();
						Message m = mHandler.obtainMessage(ID_RESPONSE_ADDRESS);
						mHandler.sendMessageDelayed(m, 3000);
					}
				}
				break;

			case ID_START_LIVESHOW:
				if (ret == 0 && isFinishing()) {
					// Quit before the start returned: stopAll has run and the stop in onDestroy had
					// no id, so the show is stopped now and nothing is started.
					(new Thread(stopRun)).start();
				} else if (ret == 0) {
					mComment.Start(mLiveID);
					mLookers.Start(mLiveID, "true", ClientSDKSingleton.getInstance().getUsername());
					if (title != null) {
						mTVBitrate.setText(title);
					}
				}
				// Any non-zero code shows the SDK's error text and closes the screen.
				if (ret != 0) {
					Toast.makeText(ShootActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;

			// Shows the uploaded city in the title view.
			case ID_SET_ADDRESS:
				mTVShoot.setText(mCity);
				break;
				
			default:
				break;
			}
		}
	};

	// onTouch这里是对焦
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int widthfocus = mViewfocus.getWidth();
				int heightfocus = mViewfocus.getHeight();
				mViewfocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.focusing));
				mViewfocus.setX(event.getRawX() - widthfocus / 2);
				mViewfocus.setY(event.getRawY() - heightfocus / 2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				focusOnTouch(event);
			}
			return true;
		}
	};
	
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success)
			mViewfocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.focused));
		setFocusView();
	}

	private void setFocusView() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mViewfocus.setBackgroundDrawable(null);
			}
		}, 1000);
	}

	/*****************百度地图获取地理位置***************/
	private void InitLocation() {
		// Asks for a high-accuracy fix with address details every 5000 ms in gcj02 coordinates.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备	
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系
		int span = 5000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
	}

	/**
	 * Ignores fixes without a city. Otherwise it stores the city and address and uploads them on a
	 * worker thread. Since fixes repeat every 5 seconds, uploads repeat until one succeeds;
	 * success stops the client and posts ID_SET_ADDRESS.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() == null || location.getCity().equals(""))
				return;

			mCity = location.getCity();
			mAddressDetail = location.getAddrStr();
			
			//向服务器发送直播的地址
			(new Thread(new Runnable() {
				@Override
				public void run() {
					int ret = ClientSDKSingleton.getInstance().SetLiveShowAddress(mLiveID, mCity, mAddressDetail);
					
					if (ret == 0) {
						mLocationClient.stop();
						isLocationStop = true;
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("ret", ret);
						msg.setData(b);
						msg.what = ID_SET_ADDRESS;
						mHandler.sendMessage(msg);
					}
				}
			})).start();
		}
	}

	@Override
	public void OnFinish() {
		mIVComment.setVisibility(View.INVISIBLE);
		mIVFlash.setVisibility(View.INVISIBLE);
		mIVCameraTurn.setVisibility(View.INVISIBLE);
		mIVShare.setVisibility(View.INVISIBLE);
		showPopFinish();
		stopAll();
	}

	@Override
	public void OnPraise(int praise) {
		mPraise.Show(praise);
	}
}
