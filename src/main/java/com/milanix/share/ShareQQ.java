/*
 * Sends a web link with title, summary, image and app name to a QQ chat when toQQ is true, or to
 * Qzone otherwise. A new Tencent instance is made on every call. The two targets share one Bundle
 * and differ only in how the image is passed.
 */
package com.milanix.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a live as a link to QQ (toQQ) or to Qzone.
 */
public class ShareQQ {
    public static void shareVideo(Activity activity, String appId, String appName, String url, String imageUrl, String title, String summary, boolean toQQ) {
        Tencent tencent = Tencent.createInstance(appId, activity);
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("appName", appName);
        // Every callback is empty, so completion, error and cancel are all ignored, and the caller
        // gets no result back.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        };
        if (toQQ) {
            params.putString("imageUrl", imageUrl);
            tencent.shareToQQ(activity, params, listener);
        } else {
            // For Qzone the same "imageUrl" key holds a one-element list instead of a single
            // string.
            ArrayList<String> images = new ArrayList<>();
            images.add(imageUrl);
            params.putStringArrayList("imageUrl", images);
            tencent.shareToQzone(activity, params, listener);
        }
    }
}
