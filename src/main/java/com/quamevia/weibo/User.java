/*
 * Holds five string fields of a Weibo user taken from a JSON string.
 */
package com.quamevia.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user (users/show). Any other JSON gives a User with an empty idstr.
 */
public class User {
	public String idstr = "";
	public String screen_name = "";
	public String profile_image_url = "";
	public String location = "";
	public String gender = "";

	public static User parse(String jsonString) {
		User user = new User();
		try {
			// Missing keys become empty strings through optString, and malformed JSON is only
			// logged, which leaves every field empty.
			JSONObject json = new JSONObject(jsonString);
			user.idstr = json.optString("idstr", "");
			user.screen_name = json.optString("screen_name", "");
			user.profile_image_url = json.optString("profile_image_url", "");
			user.location = json.optString("location", "");
			user.gender = json.optString("gender", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
