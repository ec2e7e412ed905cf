package com.eldaro.videoclientsdk;

/** Out-parameter holder: a preallocated byte buffer and the length of its data. */
public class RetbyteArrayParam {
	public byte[] _bData;
	public int _iLength;

	public RetbyteArrayParam(int capacity) {
		_bData = new byte[capacity];
	}
}
