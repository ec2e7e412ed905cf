/*
 * Carries one danmaku message: an array of text strings, a nickname and a picture URL. All three
 * default to empty values, so the getters return null only if the constructor was given null. The
 * array is kept by reference.
 */
package com.milanix.live.animation.danmu.DanmuBase;

public class DanmakuEntity {

    public String[] text = new String[0];
    private String mNickName = "";
    private String mHeadPicUrl = "";

    public DanmakuEntity(){
    }
    public DanmakuEntity(String[] text, String NickName, String HeadPicurl) {
        this.text = text;
        this.mNickName = NickName;
        this.mHeadPicUrl = HeadPicurl;
    }

    public String GetNickName(){
        return mNickName;
    }

    public String GetPicUrl(){
        return mHeadPicUrl;
    }
}
