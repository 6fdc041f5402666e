/*
 * Read-only pair of a date string and that day's step count; nothing here parses the date.
 */
package com.brasavel.bean;

/**
 * Step count of one day
 */
public class StepDataBean {
    private String stepDate;
    private int stepValue;

    public String getStepDate() {
        return stepDate;
    }

    public int getStepValue() {
        return stepValue;
    }
}
