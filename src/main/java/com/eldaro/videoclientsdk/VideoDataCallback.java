/*
 * Takes frames from the stream reader and queues them on the renderer of the attached
 * VideoGLSurfaceView, split by stream type into a video queue and AAC or PCM audio queues. Nothing
 * is queued until the first key frame arrives, and failed callbacks are only logged.
 */
package com.eldaro.videoclientsdk;

import android.util.Log;

public class VideoDataCallback implements DataCallBack {
	private final static String TAG = "OSbase";// 输出过滤
	/**
	 * Set by the first key frame and never cleared here, so audio and video frames before it are
	 * both dropped.
	 */
	private Boolean _bIsSynFlag = false;
	private VideoGLSurfaceView _videoGLView = null;
	private boolean isRecData = false;

	public interface VideoDataCallbackListener {
		void OnVideoDataCallBackMessage(int iType);
	}

	private boolean isRunAudio = false;
	private VideoDataCallbackListener mListener = null;

	public void SetVideoDataCallbackListener(VideoDataCallbackListener l) {
		mListener = l;
	}

	@Override
	public void SetVideoView(VideoGLSurfaceView videoView) {//设置数据输入显示窗口
		this._videoGLView = videoView;
	}

	@Override
	public void OnDataCallback(byte[] videoData, int iLength,byte[] headData,  int iHeadLength, int iErrorType, int iStreamType,
			Boolean bKeyFlag) {
		if (iErrorType != DATA_CALLBACK_OK) {
			Log.e(TAG, "OnDataCallback err=" + iErrorType);// 获取数据失败
		} else { // 成功获取数据
			// Set on every successful frame. setRecData lets a caller clear it and later check
			// whether new data has arrived.
			isRecData = true;// 置是否获取到数据标志
			Boolean bVideoFlag = true;
			// A nonzero low byte means video. Otherwise a nonzero high byte means audio, where
			// 0x0800 goes to the AAC queue and, for example, 0x0100 goes to PCM. A type of 0 keeps
			// the video default.
			if ((iStreamType & 0x00ff) != 0) {// 视频流
				bVideoFlag = true;
			}
			else if ((iStreamType & 0xff00) != 0) {// 音频流
				bVideoFlag = false;
			}

			if (bKeyFlag == true && this._bIsSynFlag == false) {// 关键帧可播放
				this._bIsSynFlag = true;
			}
			if (_bIsSynFlag == true) {
				try {
					if (_videoGLView != null) {
						if (bVideoFlag == true) {// 视频
							_videoGLView.mRenderer.VideoQueuelock.lock();//基本同步加锁
							// Each queue is emptied, not trimmed, once it holds more than 50
							// frames, so a backlog is dropped all at once instead of growing
							// memory.
							if (_videoGLView.mRenderer._mVideoQueue.size()>50)//防止内存过大
							{
								_videoGLView.mRenderer._mVideoQueue.clear();
							}
							_videoGLView.mRenderer._mVideoQueue.add(videoData);// 视频数据添加到队列
							_videoGLView.mRenderer.isStart = true;
							_videoGLView.mRenderer.VideoQueuelock.unlock();// 释放锁
						} else {
							if ((iStreamType & 0xff00) == 0x0800) {	// AAC 音频	
								_videoGLView.mRenderer.AudioQueuelock.lock();
								if (_videoGLView.mRenderer._mAudioAACQueue.size()>50)
								{
									_videoGLView.mRenderer._mAudioAACQueue.clear();
								}
								_videoGLView.mRenderer.playAACAudio();
								_videoGLView.mRenderer._mAudioAACQueue.add(videoData);
								_videoGLView.mRenderer.AudioQueuelock.unlock();
							} else { // 其他音频按 PCM 播放
								_videoGLView.mRenderer.AudioQueuelock.lock();
								if (_videoGLView.mRenderer._mAudioQueue.size()>50)
								{
									_videoGLView.mRenderer._mAudioQueue.clear();
								}
								_videoGLView.mRenderer.playPCMAudio();
								_videoGLView.mRenderer._mAudioQueue.add(videoData);// PCM 音频
								_videoGLView.mRenderer.AudioQueuelock.unlock();
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}

			}
		}
	}

	@Override
	public void close() {
		// Requires SetVideoView to have been called first.
		_videoGLView.mRenderer.stopAudio();
	}

	/**
	 * 将消息转发给监听者
	 */
	@Override
	public void OnDataCallBackMessage(int iType) {
		if (mListener != null)
			this.mListener.OnVideoDataCallBackMessage(iType);
	}
	@Override
	public boolean isRecData() {
		return this.isRecData;
	}
	@Override
	public void setRecData(boolean is) {
		this.isRecData = is;
	}
}
