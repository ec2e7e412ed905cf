package com.eldaro.videoclientsdk;

/** The server's error codes and their texts: the same as com.milanix.sdk.Error. */
public class ErrorInfo extends com.milanix.sdk.Error {
}
