/*
 * Editable contact entry: every field has a setter except familyNumberId, so edits made through
 * setters keep the entry's id. All fields are long, int or String, so Java serialization, for
 * example into an Intent extra, succeeds.
 */
package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * Family member or contact of a holder
 */
public class HolderMembersForBaby2 implements Serializable {
    private long familyNumberId;
    private int type;
    private String name;
    private String mobile;
    private String email;
    /**
     * photoFlag, photoUrl and photoPath are set independently; nothing here keeps them consistent.
     */
    private int photoFlag;
    private String photoUrl;
    private String photoPath;

    /**
     * No setter pairs with this getter, so the id comes only from how the object was built.
     */
    public long getFamilyNumberId() {
        return familyNumberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPhotoFlag() {
        return photoFlag;
    }

    public void setPhotoFlag(int photoFlag) {
        this.photoFlag = photoFlag;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
