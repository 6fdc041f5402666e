/*
 * Data holder for pedometer figures: calories, a plan value, daily distance, the current step
 * count, two step totals and a list of per-entry step data. It has only getters, setters and a
 * toString, with no logic linking the fields, so the totals are never derived from stepData here.
 */
package com.brasavel.bean;

import java.util.List;

/**
 * 计步器
 */

public class NewSportBean {
    /**
     * calory : 22.175,
     * planValue : 5000,
     * dailyDistance : 1,
     * nowStepValue : 22,
     * stepData : [{"7":1},{"8":8},{"9":11},{"10":0},{"11":1},{"12":1},{"13":1},{"14":3},{"15":1},{"16":0},{"17":1},{"18":5},{"19":1},{"20":1},{"21":0},{"22":1},{"23":4},{"0":0},{"1":0},{"2":0},{"3":0},{"4":0},{"5":0},{"6":0}]
     */

    private double calory;
    private int planValue;
    /**
     * dailyDistance is an int, so it cannot hold a fractional distance.
     */
    private int dailyDistance;
    private int nowStepValue;
    private int sumStep;
    private int mouthSumStep;
    /**
     * The sample above shows 24 single-key entries; the list keeps whatever order it is given, and
     * nothing here sorts it or checks its length.
     */
    private List<StepDataBean> stepData;

    public double getCalory() {
        return calory;
    }

    public void setCalory(double calory) {
        this.calory = calory;
    }

    public int getPlanValue() {
        return planValue;
    }

    public void setPlanValue(int planValue) {
        this.planValue = planValue;
    }

    public int getDailyDistance() {
        return dailyDistance;
    }

    public void setDailyDistance(int dailyDistance) {
        this.dailyDistance = dailyDistance;
    }

    public int getNowStepValue() {
        return nowStepValue;
    }

    public void setNowStepValue(int nowStepValue) {
        this.nowStepValue = nowStepValue;
    }

    public int getSumStep() {
        return sumStep;
    }

    public void setSumStep(int sumStep) {
        this.sumStep = sumStep;
    }

    public int getMouthSumStep() {
        return mouthSumStep;
    }

    public void setMouthSumStep(int mouthSumStep) {
        this.mouthSumStep = mouthSumStep;
    }

    public List<StepDataBean> getStepData() {
        return stepData;
    }

    public void setStepData(List<StepDataBean> stepData) {
        this.stepData = stepData;
    }

    @Override
    public String toString() {
        // Prints calory, planValue, dailyDistance, nowStepValue and stepData; sumStep and
        // mouthSumStep are not part of the output.
        return "NewSportBean{" +
                "calory=" + calory +
                ", planValue=" + planValue +
                ", dailyDistance=" + dailyDistance +
                ", nowStepValue=" + nowStepValue +
                ", stepData=" + stepData +
                '}';
    }
}
