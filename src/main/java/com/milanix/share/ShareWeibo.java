/*
 * Packs a link into a Weibo video object and adds plain text, puts both into one multi-message
 * request, and sends it. The return value is whether the Weibo share API accepted the request. The
 * API is created and registered on each call before the message is built.
 */
package com.milanix.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Shares a live as a video link to Weibo.
 */
public class ShareWeibo {
    public static boolean shareVideo(Activity activity, String appKey, String url, String title, String text, Bitmap thumb) {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, appKey);
        api.registerApp();

        VideoObject video = new VideoObject();
        video.identify = Utility.generateGUID();
        video.title = title;
        video.description = text;
        // The one url serves as action, normal data and HD data address, and text serves as both
        // description and default text.
        video.actionUrl = url;
        video.dataUrl = url;
        video.dataHdUrl = url;
        video.defaultText = text;
        // The thumbnail is optional; when it is null the video object is sent without a thumb
        // image.
        if (thumb != null) video.setThumbImage(thumb);

        TextObject textObject = new TextObject();
        textObject.text = text;

        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        message.mediaObject = video;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two requests made in the same
        // millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return api.sendRequest(activity, request);
    }
}
