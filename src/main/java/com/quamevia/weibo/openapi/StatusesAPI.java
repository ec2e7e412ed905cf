/*
 * Reposts, posts and posts-with-picture on Weibo. update and upload share status() for the text
 * and optional location, and upload adds the bitmap under pic.
 */
package com.quamevia.weibo.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class StatusesAPI extends AbsOpenAPI {
	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void repost(String content, String weiboid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("id", weiboid);
		params.put("status", content);
		// is_comment is always "0" for reposts made here.
		params.put("is_comment", "0");
		requestAsync(SERVER_URL_PRIX + "/repost.json", params, HTTPMETHOD_POST, listener);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		requestAsync(SERVER_URL_PRIX + "/update.json", status(content, lat, lon), HTTPMETHOD_POST, listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		WeiboParameters params = status(content, lat, lon);
		// Same parameters as update plus the picture, posted to upload.json instead.
		params.put("pic", bitmap);
		requestAsync(SERVER_URL_PRIX + "/upload.json", params, HTTPMETHOD_POST, listener);
	}

	private WeiboParameters status(String content, String lat, String lon) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("status", content);
		// Null or empty coordinates are left out, and longitude goes under the key "long".
		if (!TextUtils.isEmpty(lat))
			params.put("lat", lat);
		if (!TextUtils.isEmpty(lon))
			params.put("long", lon);
		return params;
	}
}
