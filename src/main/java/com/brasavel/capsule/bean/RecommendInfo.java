package com.brasavel.capsule.bean;

/**
 * GET_RECOMMEND result: the watch's recommended pictures (URLs) and how many files are new since
 * the last view.
 */
public class RecommendInfo {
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
