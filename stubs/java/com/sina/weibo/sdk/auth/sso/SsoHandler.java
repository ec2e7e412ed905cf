// Stand-in for the Sina Weibo SDK (not served): single sign-on through the Weibo client. The stand-in
// client holds one signed-in account (WeiboService) and answers on the main thread; the user's answer is
// the system property weibo.sso: "ok" (default), "cancel" or "fail".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboService;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        authorizeClientSso(listener);
    }

    public void authorizeClientSso(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String answer = System.getProperty("weibo.sso", "ok");
                if (answer.equals("cancel")) {
                    listener.onCancel();
                } else if (answer.equals("fail")) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"sso failed\",\"error_code\":21338}"));
                } else {
                    Bundle values = WeiboService.get().authorize(authInfo.getAppKey());
                    listener.onComplete(values);
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
