package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * The answer of GET_RECOMMEND: the watch's newest pictures and how many are unseen.
 */
public class RecommendInfo implements Serializable {
    private long holderId;
    private int fileUpdateNum;
    private String[] fileList;

    public long getHolderId() {
        return holderId;
    }

    public int getFileUpdateNum() {
        return fileUpdateNum;
    }

    public String[] getFileList() {
        return fileList;
    }
}
