package com.brasavel.capsule.bean;

import java.io.Serializable;

/**
 * The answer of GET_SPORT_GOAL: the watch's daily step goal.
 */
public class SportDataBean implements Serializable {
    private int planValue;

    public int getPlanValue() {
        return planValue;
    }
}
