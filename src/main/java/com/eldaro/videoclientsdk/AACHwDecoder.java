/*
 * Decodes AAC audio packets with the platform hardware codec and plays the resulting PCM through a
 * MyAudioTrack. Start creates and starts a MediaCodec for audio/mp4a-latm along with the track,
 * and Stop tears both down. Between them, each DecodeAudio call feeds at most one packet and
 * drains every ready output buffer into the track. DecodeAudio drops every call made in the first
 * 2500 ms after Start. The first call it does handle sends a codec config packet instead of audio.
 * _mbStartFlag gates decoding and _mbInitFlag records whether the config packet has gone in, and
 * both Start and Stop reset them.
 */
package com.eldaro.videoclientsdk;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AACHwDecoder {
	
	private final String TAG = "AACHwDecoder";
	
	private MyAudioTrack _audioTrack = null;
	private int _miSamplingRate = 0;
	private int _miBitRate = 0;
	
	private MediaCodec mMediaDecode = null;
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	private ByteBuffer inputBuffer = null;
    private ByteBuffer outputBuffer = null;
    /**
     * A zero timeout makes every dequeue call return at once instead of blocking the caller.
     */
    private final int WAIT_TIME = 0;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int inputBufferIndex = 0;
    private int outputBufferIndex = 0;
    private byte[] outData = null;
    private int _miVersion = 0;
    private boolean _mbStartFlag = false;
    private final int START_WAIT = 1000;	/* 初始化媒体播放器，要一些时间*/
    private boolean _mbInitFlag = false;
    private long _mlStartTick = 0;
	    
	public AACHwDecoder(
			int samplingRate,
			int bitRate)
	{
		_miSamplingRate = samplingRate;
		_miBitRate = bitRate;
	}

	/**
	 * Returns 0 on success, -301 below Jelly Bean, -302 if a codec already exists and -303 if a
	 * track already exists; the start tick is recorded before any of these checks.
	 */
	public int Start()
	{
		int iRet = 0;
		
		_miVersion = android.os.Build.VERSION.SDK_INT;
		_mlStartTick = System.currentTimeMillis();
		if (_miVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return -301;
		
		if (mMediaDecode != null)
			return -302;
		
		if (_audioTrack != null)
			return -303;
		
		try {
			// An IOException from codec creation is rethrown unchecked through sneakyThrow, so
			// Start declares no checked exception.
			mMediaDecode = MediaCodec.createDecoderByType("audio/mp4a-latm");
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);//声道个数
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, _miSamplingRate);//采样率
        format.setInteger(MediaFormat.KEY_BIT_RATE, _miBitRate); 
        
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
				MediaCodecInfo.CodecProfileLevel.AACObjectLC);//哪种音频模型
		
        mMediaDecode.configure(format, null, null, 0);
        mMediaDecode.start();
        
		_audioTrack = new MyAudioTrack(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		_audioTrack.init();
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Both flags are set only after the 200 ms pause, so DecodeAudio stays idle until then and
		// afterwards sends the config packet first.
		_mbStartFlag = true;
		_mbInitFlag = false;
		 
        return iRet;
	}
	
	public void Stop()
	{
		_miVersion = android.os.Build.VERSION.SDK_INT;
		if (_miVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return ;
		

		if (mMediaDecode == null)
			return ;
		
		// Clearing _mbStartFlag before the 300 ms pause makes later DecodeAudio calls return
		// before they touch the codec that is about to be released.
		_mbStartFlag = false;
		_mbInitFlag = false;
			
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		mMediaDecode.stop();
		mMediaDecode.release();
		mMediaDecode = null;
		
		_audioTrack.release();
		_audioTrack = null;
	}
	
	public void DecodeAudio(byte[] audioData)
	{			
		int iAudioDataLen = 0;
		int iFlags = 0;
		long lCurrent = System.currentTimeMillis();
		
		if (_mlStartTick == 0)
			_mlStartTick = lCurrent;
		
		// With START_WAIT at 1000 the window is 2500 ms: a call 2400 ms after Start returns here,
		// while one at 2600 ms goes on.
		if ((lCurrent - _mlStartTick) <= (START_WAIT + 1500))
			return ;
		
		_miVersion = android.os.Build.VERSION.SDK_INT;
		if (_miVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return;
		
		if ((audioData == null) || (!_mbStartFlag))
			return ;
		
		iAudioDataLen = audioData.length;
							
		inputBuffers = mMediaDecode.getInputBuffers();
	    if (inputBuffers == null)
	    	return;
	         
	    outputBuffers = mMediaDecode.getOutputBuffers();
	    if (outputBuffers == null)
	    	return;
	    try
	    {	     
		    // If no input buffer is free, this packet is not queued, but ready output is still
		    // drained below.
		    inputBufferIndex = mMediaDecode.dequeueInputBuffer(WAIT_TIME);
		    if (inputBufferIndex >= 0) 
		    {
		         inputBuffer = inputBuffers[inputBufferIndex];
		         inputBuffer.clear();
		         
		         if (!_mbInitFlag)
		         {
		        	 // On the first call the buffer gets two fixed bytes flagged
		        	 // BUFFER_FLAG_CODEC_CONFIG, and that call's audioData is not queued.
		        	 _mbInitFlag = true;
		        	 
		        	 byte[] firstData = new byte[2];
				     firstData[0] = 0x15;
				     firstData[1] = (byte)0x88;			        	 
				     inputBuffer.put(firstData);
				     iAudioDataLen = firstData.length;
				     iFlags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
		         }
		         else
		        	 inputBuffer.put(audioData);		        		        	 		         
		         // The length is either the audio packet size or 2 for the config packet; the
		         // presentation time is the current time in microseconds.
		         mMediaDecode.queueInputBuffer(inputBufferIndex, 0, 
		        		 iAudioDataLen,
		        		 System.nanoTime() / 1000, iFlags);
		    }
		
		    outputBufferIndex = mMediaDecode.dequeueOutputBuffer(bufferInfo,
		    		WAIT_TIME);
		    // Any negative index ends the loop, so status codes returned by dequeueOutputBuffer
		    // are not acted on here.
		    while (outputBufferIndex >= 0) 
		    {
		         outputBuffer = outputBuffers[outputBufferIndex];
		         outputBuffer.position(0);
		         // bufferInfo.size bytes are copied from position 0 before the buffer is handed
		         // back to the codec.
		         outData = new byte[bufferInfo.size];  
		         outputBuffer.get(outData); 
		         
		         Log.d(TAG, outData.length + " bytes decoded");
		                  
		         if (_audioTrack != null)
		        	 _audioTrack.playAudioTrack(outData, 0, outData.length);
		              
		         mMediaDecode.releaseOutputBuffer(outputBufferIndex, false);
		         outputBufferIndex = mMediaDecode.dequeueOutputBuffer(bufferInfo,
		        		 WAIT_TIME);
		    }
	   }
	   catch (Exception e)
	   {
		   Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
	   }
	}

	/* 不声明地抛出受检异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates unchanged and
		// the declared return value is never produced.
		throw (T) thrown;
	}
}
