/*
 * Base for the Weibo open API wrappers: it holds the context, app key and access token.
 * requestAsync adds the token to a call's parameters and hands the call to AsyncWeiboRunner.
 */
package com.quamevia.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls: adds the access token and runs the request.
 */
public abstract class AbsOpenAPI {
	protected static final String API_SERVER = "https://api.weibo.com/2";
	protected static final String HTTPMETHOD_POST = "POST";
	protected static final String HTTPMETHOD_GET = "GET";
	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		// Any null argument drops the request silently, so the listener is never called.
		if (mAccessToken == null || url == null || params == null || httpMethod == null || listener == null)
			return;
		// The token is written into the caller's own params object.
		params.put("access_token", mAccessToken.getToken());
		new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
	}
}
