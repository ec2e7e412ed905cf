/*
 * Wraps the shared ExtAudioRecorder with a started flag: Start returns -1 while already started,
 * and Stop acts only after a successful Start.
 */
package com.garlafen.cameraencsdk;

public class SwAudioEncoder {

	ExtAudioRecorder extAudioRecorder = ExtAudioRecorder.getInstanse(); 
	private boolean _bmStart = false;

	public SwAudioEncoder(int samplingRate, int bitRate){
		extAudioRecorder.prepare();
		
	}
	
	/**
	 *start the audioencoder
	 */
	public int Start() {
		int iRet = 0;
		if (_bmStart) {
			iRet = -1;
		} else {
			_bmStart = true;
			extAudioRecorder.start();
		}
		return iRet;

	}

	/**
	 * stop the audiocapture and encoder
	 */
	public void Stop() {
		if (_bmStart) {
			_bmStart = false;
			extAudioRecorder.stop();
		}

	}
	public void release(){
		extAudioRecorder.release();
	}
	
	

}
