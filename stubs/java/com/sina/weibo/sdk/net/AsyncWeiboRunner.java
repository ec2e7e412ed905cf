// Stand-in for the Sina Weibo SDK (not served): runs an open API request on a worker thread against the
// in-process stand-in service (WeiboService) and answers the listener on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
                             final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                WeiboException error = null;
                try {
                    reply = WeiboService.get().request(url, params);
                } catch (WeiboException e) {
                    error = e;
                }
                final String r = reply;
                final WeiboException err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (err != null) listener.onWeiboException(err);
                        else listener.onComplete(r);
                    }
                });
            }
        }).start();
    }
}
