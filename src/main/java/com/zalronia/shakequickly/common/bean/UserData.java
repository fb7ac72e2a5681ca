/*
 * Read-only user record returned by the login and user-info calls, with the access token, an
 * integer gender code and two ids: a string id and an int userId.
 */
package com.zalronia.shakequickly.common.bean;

/**
 * 用户数据
 */
public class UserData {

    private String id;
    private int userId;
    private String accessToken;
    private String mobile;
    private String password;
    private int gender;
    private String avatarUrl;

    public String getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
