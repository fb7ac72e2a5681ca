// Stand-in for the QQ open SDK (not served; a sign-in service): app id, open id and access token of a session.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeMillis = -1;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn: seconds from now, as QQ sends it ("7776000"). */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        try {
            mExpireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            mExpireTimeMillis = -1;
        }
    }
}
