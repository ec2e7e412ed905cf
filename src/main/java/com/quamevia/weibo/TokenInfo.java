/*
 * Holds an access token with its creation time and lifetime in seconds, parsed from JSON. It also
 * offers a static check of that pair against the current clock.
 */
package com.quamevia.weibo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {

	public long createat;

	public String access_token;

	public long expiresin;

	/**
	 * The token counts as expired only once the current epoch second passes createAt plus
	 * expiresIn. For example, with 1000 and 3600, second 4600 is still valid and 4601 is expired.
	 */
	public static boolean isTokenExpires(long createAt, long expiresIn) {
		boolean expire = true;
		long curr = new Date().getTime() / 1000;
		if (curr > createAt + expiresIn) {
			expire = true;
		} else {
			expire = false;
		}
		return expire;
	}

	/**
	 * Returns null when the text is not valid JSON, because the exception is caught and only
	 * printed.
	 */
	public static TokenInfo parse(String jsonString) {
		TokenInfo tokeninfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			tokeninfo = parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tokeninfo;
	}

	public static TokenInfo parse(JSONObject jsonObject) {
		TokenInfo tokeninfo = null;
		if (null != jsonObject) {
			tokeninfo = new TokenInfo();
			// Absent keys default to 0 and "". A token missing both times therefore checks as
			// expired.
			tokeninfo.createat = jsonObject.optLong("create_at", 0);
			tokeninfo.access_token = jsonObject.optString("access_token", "");
			tokeninfo.expiresin = jsonObject.optLong("expire_in", 0);
		}
		return tokeninfo;
	}

}
