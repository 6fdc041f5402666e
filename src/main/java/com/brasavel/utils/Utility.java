package com.brasavel.utils;

import android.app.Activity;
import android.content.Context;

import com.brasavel.capsule.base.App;

/**
 * What the app shows now.
 */
public class Utility {

    /** The class name of the app's screen in front, or null when none is open. */
    public static String getRunningActivityName(Context context) {
        Activity top = App.getTopActivity();
        return top == null ? null : top.getClass().getName();
    }
}
