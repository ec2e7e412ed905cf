package com.eldaro.videoclientsdk;

/** Callback handed to the record and trailer uploads. */
public interface MessageCallBack {
}
