/*
 * Renders decoded video on a GLSurfaceView and plays audio on a separate thread. Producers push
 * byte arrays into the public queues under VideoQueuelock or AudioQueuelock. Each onDrawFrame
 * takes at most one video packet and hands it to OSbase.DecodeShow. The AudioRun thread drains
 * _mAudioQueue first and the AAC queue otherwise, decodes through OSbase and writes the PCM to
 * _audioTrack. playPCMAudio or playAACAudio creates the track and starts the thread, stopAudio
 * interrupts it, and the video size reported by the first shown frame feeds the letterboxing in
 * onSurfaceChanged.
 */
package com.eldaro.videoclientsdk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoProjectRenderer implements GLSurfaceView.Renderer 
{	
	private static final String TAG = "OSbase";
	private OSbase _osbase = null;		
	public Queue<byte[]> _mVideoQueue = new LinkedList<byte[]>();
	public Queue<byte[]> _mAudioQueue = new LinkedList<byte[]>();
	public Queue<byte[]> _mAudioAACQueue = new LinkedList<byte[]>();
	public final ReentrantLock VideoQueuelock = new ReentrantLock();	
	public final ReentrantLock AudioQueuelock = new ReentrantLock();	
    private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean isSetWidthandHeight = false; 
	private int mWidth = 0;
	private int mHeigh = 0;	
	public boolean isStart = false;
	public MyAudioTrack _audioTrack = null;
	/**
	 * Set true by the audio thread itself and false only by stopAudio; both play methods return at
	 * once while it is true.
	 */
	private boolean isRunAudio = false;
	Runnable AudioRun = new Runnable()
	{
		@Override
		public void run()
		{
			isRunAudio = true;
			try {
				while ((isRunAudio) && (!tAudio.isInterrupted()))
		        {        	  
					byte[] bAudioData = null;
					byte[] bAudioAACData = null;
		            AudioQueuelock.lock();
		            // _mAudioQueue has priority, so the AAC queue is polled only when it is empty;
		            // both polls happen under AudioQueuelock.
		            if (_mAudioQueue.size() > 0)
		            	bAudioData = _mAudioQueue.poll();	//取数据
		            else
		            	bAudioAACData = _mAudioAACQueue.poll();	//取数据
		            AudioQueuelock.unlock();
		            if (bAudioData != null)
		            {
		            	byte[] bPCMbyteArray = _osbase.G711uDec(bAudioData, bAudioData.length);		          
		            	if (bPCMbyteArray == null)
		            		continue;
		     
		            	int iLen = bPCMbyteArray.length;
		                if (iLen <= 0)
		                	continue;
		            	
		                if (_audioTrack != null)
		                	_audioTrack.playAudioTrack(bPCMbyteArray, 0, iLen);
		            }
		            else if (bAudioAACData != null)
		            {
		            	try
		            	{		            	
		            	// AACInit runs before every AAC packet, and any exception from it or from
		            	// AACDec is logged without ending the loop.
		            	_osbase.AACInit();
		            	int iAACLen = bAudioAACData.length;
		            	byte[] bytePCM = _osbase.AACDec(bAudioAACData, iAACLen);
		    			if (bytePCM != null)
		    			{
		    				int iLen = bytePCM.length;
		    				if (iLen <= 0)
		    					continue;
		    				
		               		if (_audioTrack != null)
		             			_audioTrack.playAudioTrack(bytePCM, 0, iLen);
		    			}
		            	}
		            	catch (Exception e)
		                {	
		                	Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
		                }
		            }
		            
		            // The 10 ms pause limits the thread to about 100 packets a second; an
		            // interrupt from stopAudio during it throws and ends the loop.
		            Thread.sleep(10);
		        }
		        
			} catch (Exception e) {
				Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
			} finally {
				// The track is released however the loop ends, also when stopAudio interrupts its sleep.
				_audioTrack.release();
			}
		}
	};	
	Thread tAudio;
    private int showWidth = 0;
    private int showHeight = 0;
    private int showPosX = 0;
    public VideoGLSurfaceView.VideoGLSurfaceViewListener mVideoGLSurfaceViewListener = null;
    private final int _miSamplingRate = 8000;
    private final int _miBitRate = 32000;
    
	public DemoProjectRenderer(Context context)
	{	
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// screenWidth takes the longer side and screenHeight the shorter, so a 1080x1920 portrait
		// display gives 1920x1080; the context must be an Activity for the cast.
		screenWidth = metric.widthPixels > metric.heightPixels ? metric.widthPixels : metric.heightPixels; //屏幕宽度
		screenHeight = metric.widthPixels < metric.heightPixels ? metric.widthPixels : metric.heightPixels; //屏幕高度
        _osbase = new OSbase();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{		
		gl.glDisable(GL10.GL_DITHER); 

		// Failures of DecInit and InitFromJNI are only logged, and rendering goes on.
		int iRet = _osbase.DecInit();	
		if (iRet != 0)
			Log.e(TAG, "onSurfaceCreated: DecInit return " + iRet);
		
		iRet = _osbase.InitFromJNI(1);			
		if (iRet != 0)
			Log.e(TAG, "onSurfaceCreated: InitFromJNI return " + iRet);
		
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); 
	}
		
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// Letterboxing applies only when the surface matches the landscape screen size and a video
		// size is already known.
		if (width == screenWidth && height == screenHeight) 
		{
			//宽高位置反过来以便横屏                         
			if (isSetWidthandHeight) 
			{  
				// The width keeps the video aspect ratio at full height and is centred: a
				// 1920x1080 screen with 640x480 video gives showWidth 1440 and showPosX 240.
				showWidth = screenHeight*mWidth/mHeigh;
				showHeight = height;			
				showPosX = (width - showWidth) / 2;                                                                
			}     
			else 
			{                        
				showWidth = width;                       
				showHeight = height;				
			}
		}
		else 
		{                
			showWidth = width;                 
			showHeight = height;
			showPosX = 0;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
    	// w and h are passed to DecodeShow, and their values after the call are taken as the video
    	// size.
    	Integer w = new Integer(0);
    	Integer h = new Integer(0);
    	
    	try
    	{
			if (!isStart)
			{
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				return ;
			}
			
			int len = 0;
			VideoQueuelock.lock();
			byte[] bVideoData = null;
	        if (_mVideoQueue.size() > 0)
	        {
	        	bVideoData = _mVideoQueue.poll();	//取数据
	        	len = bVideoData.length;
	        }
	        VideoQueuelock.unlock();
	        
			// With an empty queue DecodeShow still runs, with null data and length 0.
			int ret = _osbase.DecodeShow(bVideoData, len,
					showWidth, showHeight, showPosX, 0, w, h);
			if (ret != 0)
			{
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				return ;
			}
	        
    	}
    	catch (Exception e)
        {	
    		Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
    		return ; // no frame shown, so no video size to record
    	}
    		
		// The size is recorded and the listener told only once, after the first draw where
		// DecodeShow returns 0.
		if (!isSetWidthandHeight) 
		{
			if (mVideoGLSurfaceViewListener != null) 
				mVideoGLSurfaceViewListener.OnLayoutChanged(w, h); 

			mWidth = w;                 
			mHeigh = h;                 
			isSetWidthandHeight = true;                     
		}
	}
	
	public void playPCMAudio()
	{	
		if (isRunAudio)
			return ;
		

		// PCM playback uses an 8000 Hz mono track, while playAACAudio uses a 44100 Hz stereo one.
		_audioTrack = new MyAudioTrack(
				8000, 
				AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);
		_audioTrack.init();
		
		try
		{
		    tAudio = new Thread(AudioRun);
		    tAudio.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
		}
	}
	
	public void playAACAudio()
	{	
		if (isRunAudio)
			return ;
		
		_audioTrack = new MyAudioTrack(
				44100, 
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		_audioTrack.init();

		try
		{
		    tAudio = new Thread(AudioRun);
		    tAudio.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
		}
	}
		
	public void stopAudio()
	{
		if (!isRunAudio)
			return ;
	
		if (tAudio != null)
			tAudio.interrupt();
		
		// AACDeInit runs after a 400 ms pause that follows the interrupt; if that pause is itself
		// interrupted AACDeInit is skipped, but isRunAudio is still cleared so playback can start
		// again.
		try {
			Thread.sleep(400);
			_osbase.AACDeInit();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		isRunAudio = false;
	}
}
