/*
 * Two helpers for that case: one reads the windowIsTranslucent and windowIsFloating theme
 * attributes, and the other resets the orientation through reflection on Activity's private
 * mActivityInfo field.
 */
package com.brasavel.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation on a translucent or floating activity.
 */
public class OreoFixUtil {

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = a.getBoolean(0, false) || a.getBoolean(1, false);
        // A TypedArray must be recycled once read.
        a.recycle();
        return result;
    }

    /**
     * Clears the activity's fixed orientation before Activity.onCreate checks it.
     */
    public static void fixOrientation(Activity activity) {
        try {
            // Private framework field; if the lookup fails, the stack trace is printed and the
            // declared orientation stays.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
