package com.brasavel.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The phone's on-screen navigation bar: whether it shows and how tall it is.
 */
public class NavagationBarUtil {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The navigation bar's height in pixels, 0 when it has none. */
    public static int getVirtualBarHeigh(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
