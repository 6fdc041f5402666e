/*
 * Serializable friend entry of a watch: two messaging ids, a nickname, a phone number and a photo
 * flag. Only nick and photoFlag can be changed after it is built; the other fields are set only by
 * reflection.
 */
package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * Friend of a watch
 */
public class WatchFriendBean implements Serializable {
    private String imUserID;
    private String imFriendID;
    private String nick;
    private String mobile;
    private int photoFlag;

    public String getImUserID() {
        return imUserID;
    }

    public String getImFriendID() {
        return imFriendID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public int getPhotoFlag() {
        return photoFlag;
    }

    public void setPhotoFlag(int photoFlag) {
        this.photoFlag = photoFlag;
    }
}
