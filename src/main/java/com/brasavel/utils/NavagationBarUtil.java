package com.brasavel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

/**
 * The on-screen navigation bar: whether the device shows one (no hardware menu key and the
 * system configured to show it) and its height in pixels.
 */
public class NavagationBarUtil {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getVirtualBarHeigh(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
