// Stand-in for the Sina Weibo SDK (not served): an error of a Weibo call (the message is the error JSON).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
