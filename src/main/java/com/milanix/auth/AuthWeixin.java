/*
 * Signs a user in with WeChat in three steps. authorize() sends a SendAuth request to the WeChat
 * client, the static onResp takes the client's answer, and a background task trades the one-time
 * code first for a token and then for the profile. The answer arrives through a separate entry
 * activity, so the waiting sign-in is kept in the static sPending between the two calls. The
 * outcome goes to the AuthListener as status 0 with profile fields, or as -1 through fail().
 */
package com.milanix.auth;

import android.app.Activity;
import android.os.AsyncTask;

import com.milanix.live.Utils.HTTP;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat sign-in: a SendAuth request to the WeChat client, whose answer (a one-time code) comes
 * back through the app's wxapi.WXEntryActivity to onResp; the code is exchanged for a token and
 * the profile at the WeChat web API (system property weixin.api, default its public address).
 */
public class AuthWeixin {
    private static final int FROM = 2;
    /**
     * Holds only one sign-in: a second authorize() before the answer replaces the first, and only
     * the latest caller hears back.
     */
    private static AuthWeixin sPending;

    private final Activity mActivity;
    private final String mAppId;
    private final String mSecret;
    private final AuthListener mListener;

    public AuthWeixin(Activity activity, String appId, String secret, AuthListener listener) {
        mActivity = activity;
        mAppId = appId;
        mSecret = secret;
        mListener = listener;
    }

    public void authorize() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, mAppId);
        api.registerApp(mAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "milanix";
        // Set before sendReq so the answer has a sign-in to find; cleared again if the request
        // could not be sent.
        sPending = this;
        if (!api.sendReq(req)) {
            sPending = null;
            fail();
        }
    }

    /**
     * Called by wxapi.WXEntryActivity with WeChat's answer; false if no sign-in waits for it.
     */
    public static boolean onResp(BaseResp resp) {
        final AuthWeixin auth = sPending;
        // A false return leaves other response types, or answers with no sign-in waiting, to the
        // caller.
        if (auth == null || !(resp instanceof SendAuth.Resp)) return false;
        // Cleared before anything else, so a repeated answer to the same request is ignored.
        sPending = null;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            auth.fail();
            return true;
        }
        // fetchUser makes two synchronous HTTP calls, so it runs in doInBackground; onPostExecute
        // then reports on the UI thread.
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                return auth.fetchUser(params[0]);
            }

            @Override
            protected void onPostExecute(JSONObject user) {
                if (user == null) {
                    auth.fail();
                } else {
                    // The last argument is true only when sex is 1; missing fields read as empty
                    // strings or 0.
                    auth.mListener.onAuthorize(FROM, 0, user.optString("access_token"), user.optString("refresh_token"),
                            user.optString("openid"), user.optString("nickname"), user.optString("headimgurl"),
                            user.optString("city"), user.optInt("sex") == 1);
                }
            }
        }.execute(((SendAuth.Resp) resp).code);
        return true;
    }

    private JSONObject fetchUser(String code) {
        // The API base comes from the weixin.api system property, with the public host as the
        // default.
        String base = System.getProperty("weixin.api", "https://api.weixin.qq.com");
        try {
            String r = HTTP.GET(base + "/sns/oauth2/access_token?appid=" + mAppId + "&secret=" + mSecret
                    + "&code=" + code + "&grant_type=authorization_code");
            if (r == null) return null;
            JSONObject token = new JSONObject(r);
            // A reply without access_token ends the exchange with null, and no profile request is
            // made.
            if (!token.has("access_token")) return null;
            r = HTTP.GET(base + "/sns/userinfo?access_token=" + token.getString("access_token") + "&openid=" + token.getString("openid"));
            if (r == null) return null;
            JSONObject user = new JSONObject(r);
            // The token values are copied into the profile object so onPostExecute reads
            // everything from one JSONObject; refresh_token is empty when it is absent.
            user.put("access_token", token.getString("access_token"));
            user.put("refresh_token", token.optString("refresh_token"));
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    private void fail() {
        mListener.onAuthorize(FROM, -1, null, null, null, null, null, null, false);
    }
}
