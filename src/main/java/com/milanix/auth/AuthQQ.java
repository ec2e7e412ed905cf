/*
 * Runs a QQ login for one Activity and answers through AuthListener: on login success it stores
 * the openid and token on its Tencent instance, fetches the profile and reports it with code 0;
 * each error, cancel or missing value reports code -1 with null fields. The host Activity must
 * forward its onActivityResult here for the login answer to arrive.
 */
package com.milanix.auth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: log in through the QQ client, then the account's profile (get_user_info).
 */
public class AuthQQ implements IUiListener {
    private static final int FROM = 1;

    private final Activity mActivity;
    private final AuthListener mListener;
    private final Tencent mTencent;

    public AuthQQ(Activity activity, String appId, AuthListener listener) {
        mActivity = activity;
        mListener = listener;
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
    }

    public void authorize() {
        mTencent.login(mActivity, "all", this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        final JSONObject login = (JSONObject) response;
        final String openId = login.optString("openid");
        final String token = login.optString("access_token");
        // Either value empty counts as failure, before any profile request is made.
        if (openId.length() == 0 || token.length() == 0) {
            fail();
            return;
        }
        // Stored on the Tencent instance first, because getQQToken below hands them to the profile
        // request.
        mTencent.setOpenId(openId);
        mTencent.setAccessToken(token, login.optString("expires_in"));
        new UserInfo(mActivity, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject user = (JSONObject) response;
                // A missing ret reads as -1, so only an explicit 0 counts as success.
                if (user.optInt("ret", -1) != 0) {
                    fail();
                    return;
                }
                // The refresh token goes out as an empty string, uid as the openid, and the gender
                // flag is true only when the profile's gender equals the literal compared.
                mListener.onAuthorize(FROM, 0, token, "", openId, user.optString("nickname"),
                        user.optString("figureurl_qq_2"), user.optString("city"), "男".equals(user.optString("gender")));
            }

            @Override
            public void onError(UiError error) {
                fail();
            }

            @Override
            public void onCancel() {
                fail();
            }
        });
    }

    @Override
    public void onError(UiError error) {
        fail();
    }

    @Override
    public void onCancel() {
        fail();
    }

    private void fail() {
        mListener.onAuthorize(FROM, -1, null, null, null, null, null, null, false);
    }
}
