package com.brasavel.capsule.bean;

/**
 * TRACK_TRACKING result: how long real-time tracking runs, in seconds.
 */
public class TrackBean {
    private long trackTime;

    public long getTrackTime() {
        return trackTime;
    }
}
