// Stand-in for the Sina Weibo SDK (not served): an access token (token, uid, expiry in milliseconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Parses a sign-in Bundle into a token expiring expires_in seconds from now; valid only while
 * non-empty and unexpired.
 */
public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.setToken(values.getString("access_token", ""));
            t.setUid(values.getString("uid", ""));
            String expiresIn = values.getString("expires_in", "0");
            t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return t;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public long getExpiresTime() { return expiresTime; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
