package com.brasavel.capsule.bean;

/**
 * A member who follows a watch; isAdmin is "1" for its admin.
 */
public class FollowersNumberBean {
    private String isAdmin;
    private String nickName;
    private String mobile;
    private String avatar;

    public String getIsAdmin() {
        return isAdmin;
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
}
