/*
 * Java side of the native RTMP library: loads the library once per process and declares the native
 * open, header, send and close calls that RTMPClient checks against 0.
 */
package com.milanix.rtmp;

import java.nio.ByteBuffer;

public class RTMPJni {
	/**
	 * Guarded by the class lock in the constructor, so System.loadLibrary runs only for the first
	 * instance.
	 */
	private static boolean initialized = false;

	public RTMPJni() {
		synchronized(RTMPJni.class) {
			if (!initialized) {
				System.loadLibrary("rtmp");
				initialized = true;
			}
		}
	}

	public static native String getVersion();
	public native int open(String url);
	public native int close();
	public native int setHeader(ByteBuffer header, int profile, int frequency, int channel);
	public native int sendAudio(ByteBuffer bb, long presentationTimeMs, long timestampMs);
	public native int sendVideo(ByteBuffer bb, long presentationTimeMs, long timestampMs);
}
