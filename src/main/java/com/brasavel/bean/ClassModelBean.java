/*
 * Plain data holder for one class-time entry: an integer id, a time-period string, a
 * repeat-expression string and a boolean status. The fields are public and also reachable through
 * the getters and setters, so both routes read and write the same state.
 */
package com.brasavel.bean;

import java.io.Serializable;

/**
 * 课程界面默认内容model
 */

public class ClassModelBean implements Serializable {
    public int classTimeId;
    public String timePeriod;
    public String repeatExpression;
    public boolean status;

    public int getClassTimeId() {
        return classTimeId;
    }

    public void setClassTimeId(int classTimeId) {
        this.classTimeId = classTimeId;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getRepeatExpression() {
        return repeatExpression;
    }

    public void setRepeatExpression(String repeatExpression) {
        this.repeatExpression = repeatExpression;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
