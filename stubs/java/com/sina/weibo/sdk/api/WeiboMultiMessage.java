// Stand-in for the Sina Weibo SDK (not served): a message of text, picture and media shared to Weibo.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
