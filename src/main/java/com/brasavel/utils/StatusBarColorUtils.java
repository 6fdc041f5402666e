package com.brasavel.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * Status bar colours of the main screen.
 */
public class StatusBarColorUtils {
    private static final int GRAY = Color.rgb(0x80, 0x80, 0x80);

    /** Gray bar with light icons, while the side menu covers the screen. */
    public static void setMainActivityStatusBarColorTOGray(Activity activity) {
        activity.getWindow().setStatusBarColor(GRAY);
        ModifyStatusBarTextColorUtil.setLightStatusBar(activity, false);
    }
}
