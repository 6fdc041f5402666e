/*
 * Watch record mostly read through getters, with setters for timeZone, answer, isMoveRemind,
 * staticOpen, startHours, endHours and select. isAdmin, isBoy and isAutoAnswer turn int codes into
 * booleans, and toJson writes the whole record with Gson.
 */
package com.brasavel.capsule.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Watch bound to the account
 */
public class HolderBean implements Serializable {
    private long id;
    private long holderId;
    private String holderName;
    private String devicetype;
    private String imei;
    private String sim;
    private int channelSms;
    /**
     * Boxed, so a missing value is null rather than 0; isBoy checks for null before comparing.
     */
    private Integer sex;
    private String fullAvatar;
    private int isAdmin;
    private long monitorId;
    private int frequency;
    private String timeZone;
    /**
     * No getter; it is read through isAutoAnswer and toJson only.
     */
    private int answer;
    private String aduiotype;
    private String isMoveRemind;
    private String staticOpen;
    private String startHours;
    private String endHours;
    /**
     * Only set, never read in this class except by toJson, which includes it in the JSON.
     */
    private int select;

    public long getId() {
        return id;
    }

    public long getHolderId() {
        return holderId;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getImei() {
        return imei;
    }

    public String getSim() {
        return sim;
    }

    public int getChannelSms() {
        return channelSms;
    }

    public Integer getSex() {
        return sex;
    }

    public String getFullAvatar() {
        return fullAvatar;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public long getMonitorId() {
        return monitorId;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getAduiotype() {
        return aduiotype;
    }

    public String getIsMoveRemind() {
        return isMoveRemind;
    }

    public void setIsMoveRemind(String isMoveRemind) {
        this.isMoveRemind = isMoveRemind;
    }

    public String getStaticOpen() {
        return staticOpen;
    }

    public void setStaticOpen(String staticOpen) {
        this.staticOpen = staticOpen;
    }

    public String getStartHours() {
        return startHours;
    }

    public void setStartHours(String startHours) {
        this.startHours = startHours;
    }

    public String getEndHours() {
        return endHours;
    }

    public void setEndHours(String endHours) {
        this.endHours = endHours;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isAdmin() {
        return isAdmin == 1;
    }

    /**
     * The null test must come first: sex == 1 unboxes the Integer, which throws
     * NullPointerException when sex is null.
     */
    public boolean isBoy() {
        return sex != null && sex == 1;
    }

    public boolean isAutoAnswer() {
        return answer == 1;
    }

    /**
     * Gson writes every non-transient field and skips nulls by default, so a null sex or
     * holderName is left out of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
