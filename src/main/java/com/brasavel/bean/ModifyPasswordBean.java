package com.brasavel.bean;

/**
 * Reply to a password change
 */
public class ModifyPasswordBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
