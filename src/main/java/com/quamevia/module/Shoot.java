package com.quamevia.module;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.camera.SCAVCallback;
import com.milanix.camera.SCAudioCapture;
import com.milanix.camera.SCVideoCapture;
import com.milanix.rtmp.RTMPClient;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The publisher of ShootActivity: previews the camera at 480x640 on the activity's surface and
 * pushes H.264 and AAC to the RTMP address, as live/Camera/ActivityCamera does with the
 * com.milanix.camera encoders and RTMPClient. While pushing, the total sent is shown once a second.
 */
public class Shoot implements SCAVCallback
{
	private static final String SIZE = "480x640";

	private Activity mActivity;
	private String mRtmpAddress;
	private TextView mTVTotal;
	private SCVideoCapture mVideo;
	private SCAudioCapture mAudio;
	private RTMPClient mRTMP;
	private boolean mFront = true;
	private boolean mPreview = false;
	private Timer mTimer;
	private volatile boolean mPushing = false;
	// RTMPClient takes the first video packet as the stream header, so the push waits for the
	// SPS/PPS packet the encoder sends before each key frame.
	private boolean mHeaderSent;

	// The preview follows the surface: ShootActivity resizes it after startPreview.
	private final SurfaceHolder.Callback mPreviewSurface = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			mVideo.setPreview(holder.getSurface(), width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			mVideo.setPreview(null, 0, 0);
		}
	};

	public void Init(Activity activity, String imei, String liveid, String rtmpAddress, Object unused, TextView tvTotal)
	{
		mActivity = activity;
		mRtmpAddress = rtmpAddress;
		mTVTotal = tvTotal;
		mVideo = new SCVideoCapture(activity);
		mAudio = new SCAudioCapture();
		mRTMP = new RTMPClient(SCAudioCapture.PROFILE, SCAudioCapture.SAMPLE_RATE, SCAudioCapture.CHANNEL);
	}

	public void UnInit()
	{
		stopShoot();
		stopPreview();
	}

	public void startPreview(SurfaceHolder holder) throws Exception
	{
		holder.addCallback(mPreviewSurface);
		if (!mVideo.start(mFront, SIZE, this))
			throw new Exception("camera start failed: " + SIZE);
		mPreview = true;
	}

	public void stopPreview()
	{
		if (mPreview) {
			mPreview = false;
			mVideo.stop();
		}
	}

	public void switchCamera(SurfaceHolder holder) throws Exception
	{
		mFront = !mFront;
		stopPreview();
		startPreview(holder);
	}

	public void flashOn()
	{
		mVideo.enableFlash(true);
	}

	public void flashOff()
	{
		mVideo.enableFlash(false);
	}

	public void cameraFocus(Rect focus, Rect metering, Camera.AutoFocusCallback callback)
	{
		mVideo.focus(focus, metering, callback);
	}

	public void startShoot()
	{
		if (mTimer != null)
			return;
		int r = mRTMP.start(mRtmpAddress);
		if (r != 0) {
			Toast.makeText(mActivity, "推流失败：" + r, Toast.LENGTH_SHORT).show();
			return;
		}
		mHeaderSent = false;
		mPushing = true;
		mAudio.start(this);
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				RTMPClient.AVStatistic statistic = new RTMPClient.AVStatistic();
				mRTMP.getAVStatistic(statistic);
				final long kb = (statistic.audio_bytes + statistic.video_bytes) / 1024;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTVTotal.setText("已推送 " + kb + "KB");
					}
				});
			}
		}, 1000, 1000);
	}

	public void stopShoot()
	{
		if (mTimer == null)
			return;
		mTimer.cancel();
		mTimer = null;
		mPushing = false;
		mAudio.stop();
		mRTMP.stop();
	}

	@Override
	public void onVideoData(ByteBuffer bb, long presentationTimeUs)
	{
		if (!mPushing)
			return;
		if (!mHeaderSent) {
			// 00 00 00 01 then the NAL type: 7 is the SPS
			if (bb.remaining() < 5 || (bb.get(bb.position() + 4) & 0x1F) != 7)
				return;
			mHeaderSent = true;
		}
		mRTMP.sendVideo(bb, presentationTimeUs);
	}

	@Override
	public void onAudioData(ByteBuffer bb, long presentationTimeUs)
	{
		if (mPushing)
			mRTMP.sendAudio(bb, presentationTimeUs);
	}

	@Override
	public void onAVError(String msg)
	{
	}
}
