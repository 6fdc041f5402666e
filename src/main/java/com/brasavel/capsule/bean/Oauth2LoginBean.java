/*
 * Read-only carrier for the account that OAUTH2_LOGIN and GET_USERINFO return. Gson fills it from
 * the reply's object, since there are no setters or constructor, and callers only read the fields
 * back.
 */
package com.brasavel.capsule.bean;

/**
 * Account returned by sign-in and by the user info request
 */
public class Oauth2LoginBean {
    private String memberId;
    /**
     * Gson maps a field to the reply key spelled exactly like it, so this field gets its value
     * only from a key named access_token.
     */
    private String access_token;
    private String alias;
    private String nickName;
    private String mobile;
    private String avatar;
    private int gender;
    private String tel;

    public String getMemberId() {
        return memberId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAlias() {
        return alias;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getTel() {
        return tel;
    }
}
