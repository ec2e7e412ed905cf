// Stand-in for the Sina Weibo SDK (not served): the parameters of an open API request.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public WeiboParameters(String appKey) {
        values.put("source", appKey);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Bitmap value) {
        values.put(key, value);
    }

    String get(String key) {
        Object v = values.get(key);
        return v == null ? "" : v.toString();
    }
}
