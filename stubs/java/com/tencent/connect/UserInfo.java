// Stand-in for the QQ Connect SDK (com.tencent.connect, not served): get_user_info of the signed-in QQ
// account, answered on the main thread from the stand-in client's account (Tencent.account()).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] a = Tencent.account();
                try {
                    if (!Tencent.isValid(token.getAccessToken()) || !a[0].equals(token.getOpenId())) {
                        listener.onComplete(new JSONObject().put("ret", 100016).put("msg", "access token check failed"));
                    } else {
                        listener.onComplete(new JSONObject().put("ret", 0).put("nickname", a[1]).put("gender", a[2])
                                .put("city", a[3]).put("figureurl_qq_2", a[4]));
                    }
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
