// Stand-in for the QQ Connect SDK (com.tencent.tauth, not served): the stand-in QQ client's share service. A share
// needs a target URL and a title; QQ answers on the main thread with {"ret":0}. The user's answer is the
// system property qq.share: "ok" (default), "cancel" or "fail".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String answer = System.getProperty("qq.share", "ok");
                String url = params.getString("targetUrl");
                if (answer.equals("cancel")) {
                    listener.onCancel();
                } else if (answer.equals("fail") || url == null || url.isEmpty()) {
                    listener.onError(new UiError(-6, "share failed", "app " + appId));
                } else {
                    try {
                        listener.onComplete(new JSONObject().put("ret", 0));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), null));
                    }
                }
            }
        });
    }
}
