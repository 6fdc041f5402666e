package com.brasavel.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.brasavel.capsule.R;

/**
 * The status bar's colour on the main screen.
 */
public class StatusBarColorUtils {

    /** Grey while the side menu is open. */
    public static void setMainActivityStatusBarColorTOGray(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.main_status_bar_gray));
    }
}
