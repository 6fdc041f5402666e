/*
 * A class-disable period as listed, with id, title, repeatExpression, status, holder and its time
 * slots; every field but holder can be read back, while holder can only be set.
 */
package com.brasavel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class disable period in the list
 */
public class InClassListBean implements Serializable {
    private long id;
    private String title;
    private String repeatExpression;
    private boolean status;
    private long holder;
    /**
     * Serializing this bean writes each SetInClassBean too, so those elements must be serializable
     * as well, or writing throws NotSerializableException.
     */
    private ArrayList<SetInClassBean> subList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setHolder(long holder) {
        this.holder = holder;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing slots through it edits
     * this bean.
     */
    public ArrayList<SetInClassBean> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<SetInClassBean> subList) {
        this.subList = subList;
    }
}
