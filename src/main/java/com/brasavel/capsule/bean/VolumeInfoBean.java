/*
 * Read-only volume period of a watch: its id, a volume level, start and end times as strings, a
 * repeat expression and an on or off flag. With no setters or constructor, it is filled only by
 * reflection such as Gson.
 */
package com.brasavel.capsule.bean;

/**
 * Volume period of a holder
 */
public class VolumeInfoBean {
    private long volumeId;
    private int volumeValue;
    private String startTime;
    private String endTime;
    private String repeatExpression;
    /**
     * Read through isStatus, the JavaBean name for a boolean getter.
     */
    private boolean status;

    public long getVolumeId() {
        return volumeId;
    }

    public int getVolumeValue() {
        return volumeValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRepeatExpression() {
        return repeatExpression;
    }

    public boolean isStatus() {
        return status;
    }
}
