/*
 * Course-selection entry that can pass between Android components as either a Parcelable or a
 * Serializable. writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor,
 * so both sides must agree on field order and types. Plain construction uses the no-arg
 * constructor followed by setters.
 */
package com.brasavel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 设置课程选择bean
 */

public class SetInClassBean implements Parcelable,Serializable {
    private String title;
    private String timePeriod;
    private long holder;
    /**
     * Unlike the other fields, status is public, so code can change it without going through
     * setStatus.
     */
    public boolean status;

    public long getHolder() {
        return holder;
    }

    public void setHolder(long holder) {
        this.holder = holder;
    }

    public SetInClassBean() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them: title, timePeriod, the status
     * byte, then holder. Changing either side alone corrupts unparcelling.
     */
    public SetInClassBean(Parcel in) {
        title = in.readString();
        timePeriod = in.readString();
        status = in.readByte() != 0;
        holder = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, so removing or renaming it
     * makes unparcelling fail at runtime.
     */
    public static final Creator<SetInClassBean> CREATOR = new Creator<SetInClassBean>() {
        @Override
        public SetInClassBean createFromParcel(Parcel in) {
            return new SetInClassBean(in);
        }

        @Override
        public SetInClassBean[] newArray(int size) {
            return new SetInClassBean[size];
        }
    };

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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SetInClassBean{" +
                "title='" + title + '\'' +
                ", timePeriod='" + timePeriod + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(timePeriod);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeLong(holder);
    }
}
