/*
 * One time slot of a disable period, with getters for title, timePeriod and status but only a
 * setter for holder; every field is a String, boolean or long, so Java serialization of an
 * instance succeeds.
 */
package com.brasavel.bean;

import java.io.Serializable;

/**
 * Time slot of a class disable period
 */
public class BannedTimeSubListBean implements Serializable {
    private String title;
    /**
     * Kept as one unparsed string; nothing here splits or checks it.
     */
    private String timePeriod;
    private boolean status;
    private long holder;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setHolder(long holder) {
        this.holder = holder;
    }
}
