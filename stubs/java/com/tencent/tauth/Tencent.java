// Stand-in for the QQ Connect SDK (com.tencent.tauth, not served): the stand-in QQ client's share service
// and sign-in. Sign-in answers on the main thread for the client's account (system property qq.account,
// "openid|nickname|gender|city|figureurl"); the user's answer is the system property qq.login: "ok"
// (default), "cancel" or "fail". A share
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

import com.tencent.connect.auth.QQToken;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Tencent {
    static final Set<String> sTokens = new HashSet<String>();
    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The client's account: openid, nickname, gender, city, figureurl. */
    public static String[] account() {
        return (System.getProperty("qq.account", "QQ0000000001|QQ用户|男|深圳|") + "|||||").split("\\|", -1);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String answer = System.getProperty("qq.login", "ok");
                if (answer.equals("cancel")) {
                    listener.onCancel();
                } else if (answer.equals("fail")) {
                    listener.onError(new UiError(-6, "login failed", "app " + appId));
                } else {
                    String t = UUID.randomUUID().toString().replace("-", "");
                    synchronized (sTokens) {
                        sTokens.add(t);
                    }
                    try {
                        listener.onComplete(new JSONObject().put("ret", 0).put("openid", account()[0])
                                .put("access_token", t).put("expires_in", "7776000"));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), null));
                    }
                }
            }
        });
        return 0;
    }

    /** The stand-in client answers login directly, so no activity result carries an answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, android.content.Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean isValid(String accessToken) {
        synchronized (sTokens) {
            return sTokens.contains(accessToken);
        }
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
