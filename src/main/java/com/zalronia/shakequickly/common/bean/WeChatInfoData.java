/*
 * Read-only profile from the WeChat sns/userinfo call that ApiConfig declares, with the openid,
 * nickname, sex code, avatar URL and an errcode field.
 */
package com.zalronia.shakequickly.common.bean;

/**
 * 微信用户信息
 */
public class WeChatInfoData {

    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private int errcode;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }
}
