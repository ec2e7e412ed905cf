/*
 * Wraps a URL as a WeChat web page message with a title, a description and PNG thumbnail bytes. It
 * sends the message to a single chat when toSession is true, or to Moments otherwise. The API is
 * created and registered with appId on every call. The return value is whether sendReq accepted
 * the request.
 */
package com.milanix.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a live as a web page link to a WeChat chat (toSession) or to Moments.
 */
public class ShareWeixin {
    public static boolean shareVideo(Activity activity, String appId, String url, String title, String desc, byte[] thumbPng, boolean toSession) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);

        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        // The thumbnail bytes are passed on exactly as the caller gives them.
        msg.thumbData = thumbPng;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return api.sendReq(req);
    }
}
