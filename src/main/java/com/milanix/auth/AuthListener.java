package com.milanix.auth;

/**
 * The answer of a third-party sign-in. from: 0 = Weibo, 1 = QQ, 2 = WeChat; code 0 = signed in;
 * gender true = male.
 */
public interface AuthListener {
    void onAuthorize(int from, int code, String accessToken, String refreshToken, String uid, String nickname,
                     String avatar, String location, boolean gender);
}
