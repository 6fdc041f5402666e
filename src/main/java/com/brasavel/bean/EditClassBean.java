/*
 * Serializable data holder for an editable class entry: id, holder, title, repeat expression,
 * status flag and a list of banned-time sub-entries, with a toString that prints all six fields
 * for logging.
 */
package com.brasavel.bean;

import java.io.Serializable;
import java.util.List;

public class EditClassBean implements Serializable {
    //"id":111, "title":"上课", "repeatExpression":"MTWTFSS", "status":0
    private int id;
    private long holder;
    private String title;
    private String repeatExpression;
    private boolean status;
    /**
     * Get and set pass the list reference straight through without copying, so the caller and this
     * bean share one list object; it stays null until set.
     */
    private List<BannedTimeSubListBean> bannedTimeSubList;

    public List<BannedTimeSubListBean> getBannedTimeSubList() {
        return bannedTimeSubList;
    }

    public void setBannedTimeSubList(List<BannedTimeSubListBean> bannedTimeSubList) {
        this.bannedTimeSubList = bannedTimeSubList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The holder field is exposed under the property name holderId, and getHolderId and
     * setHolderId are its only accessors.
     */
    public long getHolderId() {
        return holder;
    }

    public void setHolderId(long holder) {
        this.holder = holder;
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

    @Override
    public String toString() {
        // A null bannedTimeSubList prints as null; otherwise the list's own toString renders each
        // element.
        return "EditClassBean{" +
                "id=" + id +
                ", holder=" + holder +
                ", title='" + title + '\'' +
                ", repeatExpression='" + repeatExpression + '\'' +
                ", status=" + status +
                ", bannedTimeSubList=" + bannedTimeSubList +
                '}';
    }
}
