/*
 * Signs a user in with Weibo and reports the outcome to one AuthListener. authorize() starts
 * single sign-on through the SsoHandler built in the constructor. The hosting activity must pass
 * its onActivityResult calls on, so the handler can answer through onComplete, onCancel or
 * onWeiboException on this object. A valid token starts an asynchronous GET of the user's profile,
 * whose fields go to onAuthorize with status 0. Every failure path reports status -1 through
 * fail() instead.
 */
package com.milanix.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo sign-in: SSO through the Weibo client, then the account's profile (users/show).
 */
public class AuthWeibo implements WeiboAuthListener {
    private static final int FROM = 0;
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "all";
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Activity mActivity;
    private final String mAppKey;
    private final AuthListener mListener;
    private final SsoHandler mSsoHandler;

    public AuthWeibo(Activity activity, String appKey, AuthListener listener) {
        mActivity = activity;
        mAppKey = appKey;
        mListener = listener;
        mSsoHandler = new SsoHandler(activity, new AuthInfo(activity, appKey, REDIRECT_URL, SCOPE));
    }

    public void authorize() {
        mSsoHandler.authorize(this);
    }

    /**
     * Hands the Weibo client's activity result to the handler, which turns it into one of this
     * class's listener callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Bundle values) {
        final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // A bundle without a usable token is reported as a failure, and no profile request is
        // made.
        if (!token.isSessionValid()) {
            fail();
            return;
        }
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.put("access_token", token.getToken());
        params.put("uid", token.getUid());
        // The request returns at once; the final onAuthorize call comes later from one of these
        // listener callbacks.
        new AsyncWeiboRunner(mActivity).requestAsync(USERS_SHOW, params, "GET", new RequestListener() {
            @Override
            public void onComplete(String reply) {
                try {
                    JSONObject user = new JSONObject(reply);
                    // Missing profile fields become empty strings through optString, the
                    // refresh-token slot gets an empty string, and the last argument is true only
                    // when gender is "m".
                    mListener.onAuthorize(FROM, 0, token.getToken(), "", token.getUid(), user.optString("screen_name"),
                            user.optString("profile_image_url"), user.optString("location"),
                            "m".equals(user.optString("gender")));
                } catch (JSONException e) {
                    fail();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                fail();
            }
        });
    }

    @Override
    public void onCancel() {
        fail();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        fail();
    }

    /**
     * The single failure report shared by all error paths: status -1, null for every string and
     * false for the last value.
     */
    private void fail() {
        mListener.onAuthorize(FROM, -1, null, null, null, null, null, null, false);
    }
}
