package com.brasavel.capsule.bean;

/**
 * What the home screen keeps per watch in Hawk ("key_cache_<holderId>"): the recommended
 * pictures and their unseen count, when they were last viewed, when the position was last
 * fetched, and today's steps and rank.
 */
public class HolderCache {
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

    public void setTodayStepValue(int todayStepValue) {
        this.todayStepValue = todayStepValue;
    }

    public void setStepRank(int stepRank) {
        this.stepRank = stepRank;
    }
}
