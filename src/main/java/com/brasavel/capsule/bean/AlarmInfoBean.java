/*
 * Read-only alarm record: every field has only a getter, and alarmTime and alarmTimeStr are two
 * separate strings that nothing here derives from each other.
 */
package com.brasavel.capsule.bean;

/**
 * Alarm clock entry of a holder
 */
public class AlarmInfoBean {
    private long alarmId;
    private String alarmName;
    private String alarmTime;
    private String alarmTimeStr;
    /**
     * An unparsed string; no check of its form happens here.
     */
    private String repeatExpression;
    private boolean status;

    public long getAlarmId() {
        return alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmTimeStr() {
        return alarmTimeStr;
    }

    public String getRepeatExpression() {
        return repeatExpression;
    }

    public boolean getStatus() {
        return status;
    }
}
