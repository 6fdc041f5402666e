/*
 * Write-only request body with the fields of InClassListBean minus id. Having no getters, its
 * values are read only by code that reaches fields directly, such as a JSON serializer.
 */
package com.brasavel.bean;

import java.util.ArrayList;

/**
 * Class disable period sent when adding one
 */
public class AddClassBean {
    private String title;
    private String repeatExpression;
    private boolean status;
    private long holder;
    private ArrayList<SetInClassBean> subList;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRepeatExpression(String repeatExpression) {
        this.repeatExpression = repeatExpression;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setHolder(long holder) {
        this.holder = holder;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setSubList(ArrayList<SetInClassBean> subList) {
        this.subList = subList;
    }
}
