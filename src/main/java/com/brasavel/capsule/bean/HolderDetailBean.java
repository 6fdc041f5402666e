/*
 * Read-only profile record; gender and relation are boxed Integers that can be null, and height,
 * weight and grade are strings, not numbers.
 */
package com.brasavel.capsule.bean;

/**
 * Profile details of a holder
 */
public class HolderDetailBean {
    private long holderId;
    private long monitorId;
    private String name;
    /**
     * Assigning this to an int unboxes it and throws NullPointerException when it is null, so test
     * for null first.
     */
    private Integer gender;
    private String birthday;
    private String sim;
    private String height;
    private String weight;
    private String grade;
    /**
     * Same null rule as gender.
     */
    private Integer relation;
    private int frequency;
    private String avatar;

    public long getHolderId() {
        return holderId;
    }

    public long getMonitorId() {
        return monitorId;
    }

    public String getName() {
        return name;
    }

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSim() {
        return sim;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getGrade() {
        return grade;
    }

    public Integer getRelation() {
        return relation;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getAvatar() {
        return avatar;
    }
}
