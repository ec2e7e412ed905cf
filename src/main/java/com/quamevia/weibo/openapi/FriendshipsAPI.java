/*
 * Follows a Weibo user through a POST to friendships/create.json.
 */
package com.quamevia.weibo.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class FriendshipsAPI extends AbsOpenAPI {
	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void create(String uid, String screenName, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		// screen_name is added only when non-empty; otherwise uid alone names the user.
		if (!TextUtils.isEmpty(screenName))
			params.put("screen_name", screenName);
		requestAsync(API_SERVER + "/friendships/create.json", params, HTTPMETHOD_POST, listener);
	}
}
