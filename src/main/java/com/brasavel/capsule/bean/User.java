/*
 * Mutable, Serializable profile of the signed-in account: a numeric id, phone numbers, names,
 * avatar and gender. Every field is written through a setter.
 */
package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * Signed-in account
 */
public class User implements Serializable {
    /**
     * A long, whereas Oauth2LoginBean holds the member id as a String. Going from one bean to the
     * other needs a conversion.
     */
    private long id;
    private String mobile;
    private String nickName;
    private String tel;
    private String avatar;
    private String alias;
    /**
     * Stored as an int code. Serialization carries it along with the other fields.
     */
    private int gender;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
