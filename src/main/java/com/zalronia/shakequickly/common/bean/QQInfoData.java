/*
 * Read-only holder for a QQ user profile, with the nickname, the gender as text and two avatar URL
 * fields, all exposed only through getters.
 */
package com.zalronia.shakequickly.common.bean;

/**
 * QQ 用户信息，gender 为 "男" / "女"
 */
public class QQInfoData {

    private String nickname;
    private String gender;
    private String figureurl_qq_1;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
