package com.brasavel.capsule.bean;

/**
 * A time zone the server offers, as shown and sent: a place and its offset, e.g. "Beijing(GMT+8)".
 */
public class TimeZone {
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }
}
