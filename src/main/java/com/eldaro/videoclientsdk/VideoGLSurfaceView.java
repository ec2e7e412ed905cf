/*
 * A GLSurfaceView that draws through a DemoProjectRenderer on an OpenGL ES 2.0 context. The
 * renderer is public so data callbacks can reach its queues and locks.
 */
package com.eldaro.videoclientsdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VideoGLSurfaceView extends GLSurfaceView {
	public DemoProjectRenderer mRenderer = null;

	public VideoGLSurfaceView(Context context) {
		super(context);
		// The client version must be set before setRenderer, which starts the GL thread.
		this.setEGLContextClientVersion(2);
		mRenderer = new DemoProjectRenderer(context);
		this.setRenderer(mRenderer);
	}

	public VideoGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setEGLContextClientVersion(2);
		mRenderer = new DemoProjectRenderer(context);
		this.setRenderer(mRenderer);
	}

	public interface VideoGLSurfaceViewListener {
		void OnLayoutChanged(int iWidth, int iHeight);
	}

	/**
	 * 设置布局变化监听
	 */
	public void SetVideoGLSurfaceViewListener(VideoGLSurfaceViewListener l) {
		mRenderer.mVideoGLSurfaceViewListener = l;
	}
}
