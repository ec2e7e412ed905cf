/*
 * Requests one Weibo user's profile by numeric uid through AbsOpenAPI's request path; the reply
 * reaches the listener asynchronously.
 */
package com.quamevia.weibo;

import android.content.Context;

import com.quamevia.weibo.openapi.AbsOpenAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class UsersAPI extends AbsOpenAPI {
	private static final String SHOW_URL = API_SERVER + "/users/show.json";

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		// The numeric uid is sent as its decimal string.
		params.put("uid", String.valueOf(uid));
		requestAsync(SHOW_URL, params, HTTPMETHOD_GET, listener);
	}
}
