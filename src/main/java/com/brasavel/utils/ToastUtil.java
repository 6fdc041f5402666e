/*
 * Shows short toasts from text or from a string resource. Both resource methods resolve the text
 * and end in the text method, which uses the application context.
 */
package com.brasavel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }
}
