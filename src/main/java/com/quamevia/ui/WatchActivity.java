/*
 * Plays one live show chosen by the "liveid" intent extra, either through the SDK's GL renderer
 * (NORMAL) or an RTMP VideoView (RTMP, the static default), and overlays comment, viewer, praise,
 * follow, share and report controls. onCreate binds the views, reads the extras, shows the wait
 * view and starts worker threads that fetch the video source, the host's follow status and, when
 * the city label still shows the default text, the show's address. Each worker posts a Message
 * with its result code under "ret", and mHandler reads it on the main thread. A praise thread
 * sends batched taps every five seconds until isRunPraise is cleared. RTMP errors drive a
 * reconnect loop through mHandler, which stops once isLiveOver is set or the activity is
 * finishing.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.eldaro.videoclientsdk.VideoDataCallback;
import com.eldaro.videoclientsdk.VideoGLSurfaceView;
import com.quamevia.base.Options;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.customview.BaseDialog;
import com.milanix.widget.HorizontalListView;
import com.quamevia.module.Comment;
import com.quamevia.module.Lookers;
import com.quamevia.module.Praise;
import com.quamevia.sdk.ClientSDKSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class WatchActivity extends Activity implements VideoGLSurfaceView.VideoGLSurfaceViewListener,
		VideoDataCallback.VideoDataCallbackListener, SurfaceHolder.Callback, Lookers.Callback
{
	/**
	 * Selects the playback path: NORMAL opens the channel through the SDK and renders it into
	 * mGLSurfaceView, while RTMP plays the source's liveurl in mRtmpVideo.
	 */
	public enum PLAY_MODE
	{
		NORMAL, RTMP
	}

	/**
	 * Receives live data from the SDK in NORMAL mode and draws it into mGLSurfaceView; this
	 * activity is registered as its listener.
	 */
	private VideoDataCallback mVideoDataCallback;

	private VideoGLSurfaceView mGLSurfaceView;

	private Comment mComment;

	private Lookers mLookers;

	private RelativeLayout mLayout;
	private ListView mListView;
	private HorizontalListView mHorizontalListView;
	private ImageView mIVComment;
	private ImageView mIVHead;
	private ImageView mIVQuit;
	private ImageView mIVPraise;
	private ImageView mIVShare;
	private ImageView mIVReport;

	/**
	 * Reconnect indicator; showReconnectView casts its drawable to AnimationDrawable, so the
	 * layout must give it one.
	 */
	private ImageView mIVReconnect;

	private RelativeLayout mRLWait;
	private VideoView mRtmpVideo;

	/**
	 * Set from the "liveid" extra in onCreate and passed to every SDK call made for this show.
	 */
	private String liveid = "";
	/**
	 * Channel ID from the source lookup, set only in NORMAL mode; stopable closes this channel in
	 * onDestroy.
	 */
	private String mChannel = "";

	/**
	 * Copied from the source info by playable in either mode, even when the lookup failed, and
	 * read by startRtmpPlay on every open and reconnect.
	 */
	private String mRtmpUrl = "";

	/**
	 * Becomes true once AttentionApplication succeeds; after that, taps only animate and count,
	 * and no further request is sent.
	 */
	private boolean isPraise = false;
	/**
	 * Guards against a second AttentionApplication request while one is still running; it is
	 * cleared whatever the result.
	 */
	private boolean isPraiseSetting = false;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private Praise mPraise;

	/**
	 * Anchor for the floating praise animation, at 70% of the screen width and 80% of its height;
	 * on a 1080x1920 screen this is (756, 1536).
	 */
	int pariseShowX = 0;
	int pariseShowY = 0;

	private TextView mTVName;
	private TextView mTVLookNum;
	private TextView mTVInfo;
	private TextView mTVTitle;
	private TextView mAddress;

	private PopupWindow mPopFinish;

	/**
	 * Static, so every instance shares one mode; it decides which video view onCreate shows and
	 * which stop path onDestroy takes.
	 */
	private static PLAY_MODE mPlayMode = PLAY_MODE.RTMP;

	private BaseDialog mReportDialog;
	private TextView mTVDialogConfirm;
	private TextView mTVDialogCancel;
	private EditText mETDialogText;

	private String mReportContent = "";
	/**
	 * Cached id from GetLiveShowWeiboInfo; an empty value or "0" counts as unknown, so the praise
	 * task asks again.
	 */
	private String mWeiboid = "";

	int screenwidth = 0;

	private TextView mTVAttation;

	/**
	 * Mirrors the follow state of the host. GET_USERDATA sets it, and each follow or unfollow
	 * worker flips it after posting its result.
	 */
	private boolean isAttation = false;

	/**
	 * Filled by getCurUser; its userName and nickname are sent by the follow and unfollow calls.
	 */
	private VideoClientSDK.UserInfo mUserInfo = new VideoClientSDK.UserInfo();

	private LinearLayout mLLHeadarea;

	private String username = "";

	/**
	 * Cleared in onDestroy. This ends the praise loop and stops the address lookup, both inside
	 * the runnable and when ID_GET_ADDRESS arrives.
	 */
	private boolean isRunPraise = true;

	private Thread mPraiseThread;

	/**
	 * Taps since the last send. The click handler caps it at 10, and the praise thread resets it
	 * to 0 after each send.
	 */
	private int praiseCount = 0;
	private String address = "";

	private ImageView mIVPopImg;
	
	/**
	 * Counts address retries. The post-increment test allows a retry while the old count is at
	 * most 5, so up to six lookups follow the first one.
	 */
	private int mGetAddressCount = 0;

	private static final int RTMP_RECONNECT_INTERVAL = 3000;

	/**
	 * The one frame size that both layout callbacks place below centre instead of centring it.
	 */
	private static final int WIDTH = 480;
	private static final int HEIGHT = 640;

	// 播放标识
	private static final int ID_PLAY = 1;
	/**
	 * Message codes for mHandler; each worker puts its SDK result code in the bundle under "ret".
	 */
	private static final int ID_DEL_ATTENTION_FRIENDS = 3;
	private static final int ID_ATTENTION_FRIENDS = 4;
	private static final int ID_GET_ADDRESS = 5;
	private static final int GET_USERDATA = 2;
	
	private static final int RTMP_SHOW_VIEW_TIME = 2000;			//如果缓存超过该时间, 则展示等待动画

	/**
	 * Asks the SDK for the show's address, stores it in address, posts ID_GET_ADDRESS with the
	 * return code, and then sleeps 2 s on its own worker thread.
	 */
	Runnable getLiveShowAddress = new Runnable()
	{
		public void run()
		{
			if (isRunPraise)
			{
				RetParam retParam = new RetParam();
				int ret = ClientSDKSingleton.getInstance().GetLiveShowAddress(liveid, retParam);
				address = retParam._strParam;
				Message msg = new Message();
				msg.what = ID_GET_ADDRESS;
				Bundle b = new Bundle();
				b.putInt("ret", ret);
				msg.setData(b);
				mHandler.sendMessage(msg);
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Tells the SDK that this viewer has left the show; onDestroy runs it on a thread of its own.
	 */
	Runnable quitRun = new Runnable()
	{
		public void run()
		{
			ClientSDKSingleton.getInstance().OnlookOver(liveid);
		};
	};

	/**
	 * Looks up the show's video source. In NORMAL mode it also opens the live channel, so ret then
	 * holds the OpenLive result. The final code is posted as ID_PLAY.
	 */
	Runnable playable = new Runnable()
	{
		public void run()
		{
			VideoClientSDK.ApplicationVideoSourceInfo info = new VideoClientSDK.ApplicationVideoSourceInfo();
			int ret = ClientSDKSingleton.getInstance().GetApplicationVideoSource(liveid, info);

			if ((ret == 0) && (mPlayMode == PLAY_MODE.NORMAL))
			{
				ret = ClientSDKSingleton.getInstance().OpenLive(info.ID, "0","",mVideoDataCallback);
				mChannel = info.ID;
			}

			mRtmpUrl = info.liveurl;

			// 错误码 -16 按直播已结束处理
			if (ret == ErrorInfo.ERR_PAU_NOTFOUND)
			{
				ret = ErrorInfo.ERR_OBJ_NOT_EXIST;
			}

			Message msg = new Message();
			msg.what = ID_PLAY;
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			mHandler.sendMessage(msg);
		};
	};

	/**
	 * Closes the channel opened in NORMAL mode; onDestroy runs it off the main thread.
	 */
	Runnable stopable = new Runnable()
	{
		public void run()
		{
			ClientSDKSingleton.getInstance().CloseLive(mChannel, "0","");
		}
	};

	/**
	 * Loads the host's details into mUserInfo. Integer.parseInt throws if status is not a decimal
	 * integer, and GET_USERDATA treats 1 as already followed.
	 */
	Runnable getCurUser = new Runnable()
	{
		public void run()
		{
			ClientSDKSingleton.getInstance().GetOtherUserInfo(username, mUserInfo);
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", Integer.parseInt(mUserInfo.status));
			msg.setData(b);
			msg.what = GET_USERDATA;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Every 5 s, sends the batched tap count as a string and clears it; for example, 7 taps send
	 * "7". onDestroy clears isRunPraise before it interrupts the thread, so the woken sleep falls
	 * through and the loop ends.
	 */
	Runnable InsanePraiseTimer = new Runnable()
	{
		public void run()
		{
			while (isRunPraise)
			{
				if (praiseCount > 0)
				{
					ClientSDKSingleton.getInstance().InsanePraise(liveid, praiseCount + "");
					praiseCount = 0;
				}
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Created on the main thread, so every worker result it receives updates the views on that
	 * thread.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle b = msg.getData();
			int ret;
			switch (msg.what)
			{
			case ID_PLAY:
				// Quit before the source arrived: onDestroy has already stopped the pollers and the
				// player, so nothing starts now.
				if (isFinishing())
					break;
				ret = b.getInt("ret");
				// On success, comment and viewer polling start before playback. In NORMAL mode the
				// controls appear at once. In RTMP mode they wait for onVideoSizeChanged.
				if (ret == 0)
				{
					mComment.Start(liveid);
					mLookers.Start(liveid, "false",username);

					//判断播放那种格式
					if (mPlayMode == PLAY_MODE.RTMP)
					{
						startRtmpPlay();
					}
					else
					{
						dismissWaitView();
						setAllLiveViewVisible(true);
					}
				}
				else
				{
					String info = ErrorInfo.GetErrMessage(ret);
					// An ended or deleted show opens the finish popup and no toast; any other
					// error shows the SDK's message. In both cases the wait view closes and the
					// controls stay hidden.
					if ((ret == ErrorInfo.ERR_OBJ_NOT_EXIST) || (ret == ErrorInfo.ERR_APPLICATION_IS_DELETE))
					{
						info = WatchActivity.this.getResources().getString(R.string.livefinished);
						showPopFinish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					}
					dismissWaitView();
				}
				break;
			case GET_USERDATA:
				ret = b.getInt("ret");
				if (ret == 1)
				{
					mTVAttation.setText(R.string.attentioned);
					isAttation = true;
				}
				else
				{
					mTVAttation.setText(R.string.attention);
					isAttation = false;
				}
				break;
			case ID_DEL_ATTENTION_FRIENDS:
				ret = b.getInt("ret");
				// Only a success code changes the label; the worker thread sets isAttation on its
				// own after posting this message.
				if (ret == 0)
				{
					mTVAttation.setText(R.string.attention);
				}
				break;
			case ID_ATTENTION_FRIENDS:
				ret = b.getInt("ret");
				if (ret == 0)
				{
					mTVAttation.setText(R.string.attentioned);
				}
				break;
			case ID_GET_ADDRESS:
				if (isRunPraise)
				{
					ret = b.getInt("ret");
					// The address is shown only when the lookup succeeded and returned text that
					// is neither empty nor the default; otherwise a new lookup thread starts while
					// the retry count allows.
					if (ret == 0 && address != null && !address.equals("")
							&& !address.equals(getResources().getString(R.string.default_address).toString()))
					{
						mAddress.setText(address);
					}
					else if ((mGetAddressCount++) <= 5)
					{
						new Thread(getLiveShowAddress).start();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_watch);

		// Portrait is forced; both layout callbacks only resize the video when the screen height
		// exceeds its width.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mLayout = (RelativeLayout) findViewById(R.id.activity_watch_layout);
		mIVComment = (ImageView) findViewById(R.id.activity_watch_iv_comment);
		mListView = (ListView) findViewById(R.id.activity_watch_listview);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.activity_watch_listview_head);
		mTVLookNum = (TextView) findViewById(R.id.activity_watch_tv_looknum);
		mIVHead = (ImageView) findViewById(R.id.activity_watch_iv_head);
		mIVQuit = (ImageView) findViewById(R.id.activity_watch_quit);
		mIVPraise = (ImageView) findViewById(R.id.activity_watch_iv_praise);
		mIVShare = (ImageView) findViewById(R.id.activity_watch_iv_share);
		mIVReport = (ImageView) findViewById(R.id.activity_wath_iv_report);

		mRtmpVideo = (VideoView) findViewById(R.id.activity_watch_videoview);

		mTVTitle = (TextView) findViewById(R.id.activity_wath_tv_title);
		mRLWait = (RelativeLayout) findViewById(R.id.activity_watch_rl_wait);
		mTVInfo = (TextView) findViewById(R.id.activity_watch_tv_info);
		mAddress = (TextView) findViewById(R.id.activity_wath_tv_address);

		mIVReconnect = (ImageView) findViewById(R.id.activity_watch_iv_reconnect);

		mTVAttation = (TextView) findViewById(R.id.activity_watch_tv_attention);
		mLLHeadarea = (LinearLayout) findViewById(R.id.activity_watch_ll_headarea);

		// A null or empty extra leaves the layout's own text in place for the address, title and
		// name.
		Intent i = getIntent();
		liveid = i.getStringExtra("liveid");
		String headpicture = i.getStringExtra("headpicture");
		String nickname = i.getStringExtra("nickname");
		username = i.getStringExtra("username");
		String livetitle = i.getStringExtra("livetitle");
		address = i.getStringExtra("city");

		if (address != null && !address.equals(""))
		{
			mAddress.setText(address);
		}

		if (livetitle != null && !livetitle.equals(""))
		{
			mTVTitle.setText(livetitle);
		}

		ImageLoader.getInstance().displayImage(headpicture, mIVHead, Options.getHeadOptions());

		mTVName = (TextView) findViewById(R.id.activity_watch_tv_name);

		if (nickname != null && !nickname.equals(""))
		{
			mTVName.setText(nickname);
		}

		// The lookup runs only when no usable city extra replaced the default address text.
		if (mAddress.getText().equals(getResources().getString(R.string.default_address).toString()))
		{
			new Thread(getLiveShowAddress).start();
		}

		//sdk提供渲染类
		mGLSurfaceView = (VideoGLSurfaceView) findViewById(R.id.activity_watch_glsurface);
		mGLSurfaceView.SetVideoGLSurfaceViewListener(this);//监听渲染layout change 通知设置view大小

		//打开屏幕常量
		mGLSurfaceView.getHolder().setKeepScreenOn(true);
		mGLSurfaceView.getHolder().addCallback(this);

		//接收直播数据回调
		mVideoDataCallback = new VideoDataCallback();
		mVideoDataCallback.SetVideoView(mGLSurfaceView);
		mVideoDataCallback.SetVideoDataCallbackListener(this);

		mGLSurfaceView.setFocusable(true);
		mGLSurfaceView.setFocusableInTouchMode(true);

		// Only the video view for the current mode is visible; the other is GONE and takes no
		// space.
		if (mPlayMode == PLAY_MODE.RTMP)
		{
			mGLSurfaceView.setVisibility(View.GONE);
			mRtmpVideo.setVisibility(View.VISIBLE);
		}
		else
		{
			mGLSurfaceView.setVisibility(View.VISIBLE);
			mRtmpVideo.setVisibility(View.GONE);
		}

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		pariseShowX = screenWidth * 7 / 10;
		pariseShowY = screenHeight * 8 / 10;

		// mPraise plays the animations for counts reported by the viewer list through OnPraise;
		// each tap creates its own Praise.
		mPraise = new Praise(this, mLayout, pariseShowX, pariseShowY, 0, 0);

		createPopWindow();
		createReportDialog();
		setListener();

		// Hides the controls until playback starts or an error arrives.
		showWaitView();

		mComment = new Comment(this, mListView, mIVComment);
		// This activity is the Lookers callback, so the viewer list drives OnFinish and OnPraise.
		mLookers = new Lookers(this, mLayout, mHorizontalListView, mTVLookNum, screenWidth, false);
		mLookers.setCallbackListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;

		mLLHeadarea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!isAttation)
				{
					// The share helper's follow runs only for an all-digit user name; isNumeric
					// also accepts an empty name.
					if (isNumeric(mUserInfo.userName))
						ShareToOtherApp.getInstance().WeiboAttentionFriend(WatchActivity.this,
								mUserInfo.userName.toString(), "");

					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							int ret = ClientSDKSingleton.getInstance().AttentionFriend(mUserInfo.userName.toString(),
									mUserInfo.nickname.toString());
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("ret", ret);
							msg.setData(b);
							msg.what = ID_ATTENTION_FRIENDS;
							mHandler.sendMessage(msg);
							isAttation = true;
						}
					}).start();
				}
				else
				{
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							int ret = ClientSDKSingleton.getInstance().DelAttentionFriend(
									mUserInfo.userName.toString(), mUserInfo.nickname.toString());
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("ret", ret);
							msg.setData(b);
							msg.what = ID_DEL_ATTENTION_FRIENDS;
							mHandler.sendMessage(msg);
							isAttation = false;
						}
					}).start();
				}
			}
		});

		// The workers start last, after mComment and mLookers exist, because the ID_PLAY handling
		// uses both.
		new Thread(playable).start();

		new Thread(getCurUser).start();

		mPraiseThread = new Thread(InsanePraiseTimer);
		mPraiseThread.start();
	}

	/**
	 * Builds the full-screen, non-focusable finish popup. Tapping its background dismisses only
	 * the popup, while its quit button finishes the activity.
	 */
	void createPopWindow()
	{
		View view = getLayoutInflater().inflate(R.layout.popup_liveover, null);
		mPopFinish = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, false);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.popup_liveover_layout);
		layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mPopFinish.dismiss();
			}
		});

		Button btnQuit = (Button) view.findViewById(R.id.popup_liveover_quit);
		btnQuit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mIVPopImg = (ImageView) view.findViewById(R.id.popup_liveover_img);

		mPopFinish.update();
	}

	void showPopFinish()
	{
		// liveover1 marks a show that had already ended or been deleted when it was opened;
		// showPopFinish2 uses liveover2 when the viewer list reports the end.
		mIVPopImg.setImageDrawable(getResources().getDrawable(R.drawable.liveover1));
		mPopFinish.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
	}

	void showPopFinish2()
	{
		mIVPopImg.setImageDrawable(getResources().getDrawable(R.drawable.liveover2));
		mPopFinish.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
	}

	void createReportDialog()
	{
		mReportDialog = new BaseDialog(this);
		mReportDialog.setContentView(R.layout.dialog_report);
		mTVDialogConfirm = (TextView) mReportDialog.findViewById(R.id.dialog_report_tv_confirm);
		mTVDialogCancel = (TextView) mReportDialog.findViewById(R.id.dialog_report_tv_cancel);
		mETDialogText = (EditText) mReportDialog.findViewById(R.id.dialog_report_et_text);

		mTVDialogConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Empty text gets a prompt and keeps the dialog open. Otherwise the report is sent
				// in the background, and the dialog closes and clears at once without waiting for
				// the result.
				mReportContent = mETDialogText.getText().toString();
				if (mReportContent.equals(""))
				{
					Toast.makeText(WatchActivity.this,
							WatchActivity.this.getResources().getString(R.string.pleasefillin), Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					new AsyncTask<Void, Void, Integer>()
					{
						@Override
						protected Integer doInBackground(Void... params)
						{
							return ClientSDKSingleton.getInstance().ReportLiveShow(liveid, mReportContent);
						}

						@Override
						protected void onPostExecute(Integer result)
						{
							int ret = result.intValue();
							if (ret == 0)
							{
								Toast.makeText(WatchActivity.this,
										WatchActivity.this.getResources().getString(R.string.report),
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(WatchActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT)
										.show();
							}
						}

					}.execute();
					mReportDialog.dismiss();
					mETDialogText.setText("");
				}
			}
		});

		mTVDialogCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mReportDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Stops playback by mode, tells the SDK the viewer left, and stops comment and viewer
		// polling. isRunPraise is cleared before the interrupt, so the woken praise loop exits.
		super.onDestroy();
		if (mPlayMode == PLAY_MODE.NORMAL)
		{
			new Thread(stopable).start();
		}
		else if (mPlayMode == PLAY_MODE.RTMP)
		{
			mRtmpVideo.stopPlayback();
		}
		new Thread(quitRun).start();
		mComment.Stop();
		mLookers.Stop();

		isRunPraise = false;

		mPraiseThread.interrupt();

	};

	private void setListener()
	{
		mIVShare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(WatchActivity.this, Share.class);
				i.putExtra("applicationID", liveid);//直播id
				i.putExtra("isTranslucent", true);//是否使用半透明
				startActivity(i);
			}
		});
		
		mIVPraise.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Each tap plays a fresh animation for a count of one at the praise anchor.
				new Praise(WatchActivity.this, mLayout, pariseShowX, pariseShowY, 0, 0).Show(1);

				// The cap limits each 5 s batch to 10; for example, 15 quick taps send 10.
				if (praiseCount < 10)
				{
					praiseCount++;
				}

				// The first tap that succeeds follows the show through AttentionApplication. The
				// same task fetches the id if it is unknown, and on success posts a comment
				// through the share helper.
				if (!isPraiseSetting)
				{
					isPraiseSetting = true;

					if (!isPraise)
					{
						new AsyncTask<Void, Void, Integer>()
						{
							@Override
							protected Integer doInBackground(Void... params)
							{
								int ret = ClientSDKSingleton.getInstance().AttentionApplication(liveid);

								if (mWeiboid == null || mWeiboid.equals("") || mWeiboid.equals("0"))
								{
									RetParam retParam = new RetParam();
									ClientSDKSingleton.getInstance().GetLiveShowWeiboInfo(liveid, retParam);
									if (retParam._strParam != null && !retParam._strParam.equals("")
											&& !retParam._strParam.equals("0"))
									{
										mWeiboid = retParam._strParam;
									}
								}

								return ret;
							}

							@Override
							protected void onPostExecute(Integer result)
							{
								int ret = result.intValue();
								if (ret == 0)
								{
									isPraise = true;
									if (mWeiboid != null && !mWeiboid.equals("") && !mWeiboid.equals("0"))
									{
										ShareToOtherApp.getInstance().CommentWeibo(
												WatchActivity.this,
												mWeiboid,
												WatchActivity.this.getResources()
														.getString(R.string.likeyourliveshow).toString());
									}
								}
								// Cleared on any result, so a failed request is tried again on the
								// next tap.
								isPraiseSetting = false;
							}
						}.execute();
					}
				}
			}
		});

		mIVQuit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mIVReport.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mReportDialog.show();
			}
		});
	}

	@Override
	public void OnLayoutChanged(final int width, final int height)
	{
		// The resize is posted through mHandler so it runs on the main thread, and it uses the
		// frame size reported by the GL view.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (screenHeight > screenWidth)
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

					// Scales the video to full screen width and keeps its aspect ratio; a frame
					// width of 0 is never expected here. Example: screen 1080x1920 and frame
					// 480x640 give scaledHeight = 1080*640/480 = 1440, leaving 480 px, so the top margin is
					// 320 and the bottom margin is 160.
					int scaledHeight = screenWidth * height / width;
					// Only an exact 480x640 frame sits lower, with two thirds of the spare height
					// above it. Any other size is centred: 1280x720 on 1080x1920 gives scaledHeight = 607
					// and margins of 656 on each side.
					if (width == WIDTH && height == HEIGHT)
					{
						params.setMargins(0, (screenHeight - scaledHeight) * 2 / 3,
								0,
								(screenHeight - scaledHeight) / 3);
					}
					else
					{
						params.setMargins(0, (screenHeight - scaledHeight) / 2, 0, (screenHeight - scaledHeight) / 2);
					}
					mGLSurfaceView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * SDK data messages are ignored; the surface callbacks below do nothing either, since
	 * mVideoDataCallback drives rendering.
	 */
	@Override
	public void OnVideoDataCallBackMessage(int type)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	@Override
	public void OnFinish()
	{
		// The flags are set first so that the view changes below cannot be undone by a pending
		// reconnect timer.
		isFinish = true;
		isLiveOver = true;
				
		// Clears both the wait and reconnect views before the controls are hidden.
		dismissWaitView();
		dismissReconnectView();
		
		setAllLiveViewVisible(false);
		// The comment list stays visible under the finish popup while the other controls are
		// hidden.
		mListView.setVisibility(View.VISIBLE);
		showPopFinish2();
	}

	@Override
	public void OnPraise(int praise)
	{
		mPraise.Show(praise);
	}

	private void startRtmpPlay()
	{
		// Stops any previous playback before it registers the listeners again and reopens
		// mRtmpUrl; the reconnect path re-enters here.
		mRtmpVideo.stopPlayback();
		mRtmpVideo.setOnErrorListener(mErrorListener);
		mRtmpVideo.setOnPreparedListener(mPreparedListener);
		mRtmpVideo.setOnInfoListener(mInfoListener);

		mRtmpVideo.setOnSizeChangedListener(mSizeChangedListener);

		mRtmpVideo.setVideoPath(mRtmpUrl);
		mRtmpVideo.requestFocus();
		mRtmpVideo.start();
	}

	/**
	 * On buffering start it records the time and checks again after RTMP_SHOW_VIEW_TIME. If no
	 * buffering end came later, the reconnect view shows. Example: start at 1000 and end at 2500
	 * show nothing, while with no end recorded the start is greater and the view appears.
	 */
	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener()
	{

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra)
		{
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)													//如果缓冲开始, 则记录开始时间
			{
				mediaBuffStartTime = System.currentTimeMillis();
				mHandler.postDelayed(new Runnable()																//如果X秒后还未开始播放, 则展示等待页面
				{
					public void run()
					{
						if(mediaBuffStartTime > mediaBuffEndTime)
						{
							showReconnectView();
						}
					}				
				}, RTMP_SHOW_VIEW_TIME);
			}

			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)													//如果收到缓冲, 接着播放才记录结束时间,
			{
				// A later end time makes the pending check skip, and the reconnect view closes at
				// once.
				mediaBuffEndTime = System.currentTimeMillis();
				dismissReconnectView();
			}
			return false;
		}
	};

	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra)
		{

			// Each error shows the reconnect view and retries the whole open after
			// RTMP_RECONNECT_INTERVAL (3 s). This repeats for as long as errors keep coming, until
			// the live is over or the activity finishes.
			showReconnectView();

			//X秒后重连
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isLiveOver && !isFinishing())
						startRtmpPlay();
				}
			}, RTMP_RECONNECT_INTERVAL);
			return true;
		}
	};
	
	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared(IMediaPlayer mp)
		{
		}
	};
	
	/**
	 * The first size report marks playback as started. It places mRtmpVideo with the same margin
	 * rules as OnLayoutChanged, then shows the controls.
	 */
	IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener()
	{

		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den)
		{
			if (screenHeight > screenWidth)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				// Example: a 480x640 frame on a 720x1280 screen gives 720*640/480 = 960, which
				// leaves 320 px, so the top margin is 213 and the bottom margin is 106.
				int scaledHeight = screenWidth * height / width;

				int margintop = 0;
				int marginbottom = 0;

				if (width == WIDTH && height == HEIGHT)
				{
					margintop = (screenHeight - scaledHeight) * 2 / 3;
					marginbottom = (screenHeight - scaledHeight) / 3;
				}
				else
				{
					margintop = (screenHeight - scaledHeight) / 2;
					marginbottom = margintop;
				}

				params.setMargins(0, margintop, 0, marginbottom);

				mRtmpVideo.setLayoutParams(params);
			}

			dismissWaitView();
			dismissReconnectView();
			setAllLiveViewVisible(true);
			// Clearing isFinish lets showReconnectView act; until playback first starts, buffering
			// and errors show no reconnect view.
			isFinish = false;
		}

	};
	/**
	 * True until the first video size arrives, and set again by OnFinish; while it is true,
	 * showReconnectView does nothing.
	 */
	boolean isFinish = true;
	/**
	 * Set by OnFinish: the live has ended, so a pending reconnect no longer reopens playback.
	 */
	boolean isLiveOver = false;

	/**
	 * 显示缓冲页面
	 */
	private void showReconnectView()
	{
		if(!isFinish)
		{			
			mIVReconnect.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) mIVReconnect.getDrawable();
			ad.start();
			mTVInfo.setText(getResources().getString(R.string.reconnect));
			mTVInfo.setVisibility(View.VISIBLE);
		}
	}

	private void dismissReconnectView()
	{
		mIVReconnect.setVisibility(View.GONE);
		mTVInfo.setVisibility(View.GONE);
	}

	/**
	 * Spins the loading image once per second about its centre, with no end. After 10 s the text
	 * changes to the too-long message, whether or not it is still shown.
	 */
	private void showWaitView()
	{
		ImageView ivRotate = (ImageView) findViewById(R.id.activity_watch_iv_rotate);

		AnimationSet as = new AnimationSet(true);
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		as.addAnimation(ra);
		ivRotate.startAnimation(as);

		mRLWait.setVisibility(View.VISIBLE);
		mTVInfo.setText(getResources().getString(R.string.loadingliveshow));
		mHandler.postDelayed(new Runnable()
        {			
			@Override
			public void run()
			{
				mTVInfo.setText(getResources().getString(R.string.loadingshowtoolong));				
			}
        }, 10000);
		
		mTVInfo.setVisibility(View.VISIBLE);

		setAllLiveViewVisible(false);
	}

	/**
	 * mTVInfo is shared with the reconnect view, so hiding it here hides that text too.
	 */
	private void dismissWaitView()
	{
		mRLWait.setVisibility(View.GONE);
		mTVInfo.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE keeps each control's layout space, so the overlay does not shift when they come
	 * back.
	 */
	private void setAllLiveViewVisible(boolean visible)
	{
		if (visible)
		{
			mIVComment.setVisibility(View.VISIBLE);
			mIVPraise.setVisibility(View.VISIBLE);
			mIVShare.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVComment.setVisibility(View.INVISIBLE);
			mIVPraise.setVisibility(View.INVISIBLE);
			mIVShare.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Compared by the delayed check in mInfoListener; both start at 0.
	 */
	private long mediaBuffStartTime = 0;											//媒体缓冲开始时间
	private long mediaBuffEndTime = 0;												//媒体缓冲结束时间

	public boolean isNumeric(String str)
	{
		// matches() needs the whole string to be digits: "123" and "" return true, "12a" returns
		// false, and a null string throws from matcher.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches())
		{
			return false;
		}
		return true;
	}
}
