package com.eldaro.videoclientsdk;

/** Out-parameter holder: a string (reply XML or a value), an int and a byte. */
public class RetParam {
	public String _strParam = "";
	public int _iParam;
	public byte _cParam;
}
