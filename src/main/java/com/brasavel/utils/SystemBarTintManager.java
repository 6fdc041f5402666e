/*
 * Holds an activity and paints its window's status bar in whatever colour setTintColor is given,
 * replacing the previous colour.
 */
package com.brasavel.utils;

import android.app.Activity;

/**
 * Tints an activity's status bar.
 */
public class SystemBarTintManager {
    private final Activity mActivity;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setTintColor(int color) {
        mActivity.getWindow().setStatusBarColor(color);
    }
}
