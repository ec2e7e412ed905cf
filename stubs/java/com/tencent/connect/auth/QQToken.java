// Stand-in for the QQ Connect SDK (com.tencent.connect, not served): the signed-in QQ account's openid and token.
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
