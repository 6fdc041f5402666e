package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * What the home screen keeps per watch between visits (Hawk "key_cache_<holderId>"): the
 * recommended pictures, their unread count, and the step and location stamps.
 */
public class HolderCache implements Serializable {
    private String[] recommendPicList;
    private int fileUpdateNum;
    private long lastViewTime;
    private long lastLocationTime;
    private int todayStepValue;
    private int stepRank;

    public String[] getRecommendPicList() {
        return recommendPicList;
    }

    public void setRecommendPicList(String[] recommendPicList) {
        this.recommendPicList = recommendPicList;
    }

    public int getFileUpdateNum() {
        return fileUpdateNum;
    }

    public void setFileUpdateNum(int fileUpdateNum) {
        this.fileUpdateNum = fileUpdateNum;
    }

    public long getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(long lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public long getLastLocationTime() {
        return lastLocationTime;
    }

    public void setLastLocationTime(long lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }

    public int getTodayStepValue() {
        return todayStepValue;
    }

    public void setTodayStepValue(int todayStepValue) {
        this.todayStepValue = todayStepValue;
    }

    public int getStepRank() {
        return stepRank;
    }

    public void setStepRank(int stepRank) {
        this.stepRank = stepRank;
    }
}
