/*
 * Posts a comment on a Weibo status and lists a status's comments by building parameters for
 * comments/create.json and comments/show.json.
 */
package com.quamevia.weibo.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class CommentsAPI extends AbsOpenAPI {
	private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

	public CommentsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void create(String comment, String weiboid, boolean commentOri, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("comment", comment);
		params.put("id", weiboid);
		// commentOri is sent as "1" or "0".
		params.put("comment_ori", commentOri ? "1" : "0");
		requestAsync(SERVER_URL_PRIX + "/create.json", params, HTTPMETHOD_POST, listener);
	}

	public void show(String weiboid, long sinceId, long maxId, int count, int page, int authorType,
			RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("id", weiboid);
		// Every paging and filter value is always sent as a decimal string, including zeros.
		params.put("since_id", String.valueOf(sinceId));
		params.put("max_id", String.valueOf(maxId));
		params.put("count", String.valueOf(count));
		params.put("page", String.valueOf(page));
		params.put("filter_by_author", String.valueOf(authorType));
		requestAsync(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
	}
}
