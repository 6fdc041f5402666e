package com.brasavel.capsule.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The "new" marks of the main screen's tabs per watch (tab 1 messages, tab 2 chat). A change is
 * broadcast as "action_tab_new" for the main screen to redraw its marks.
 */
public class NotificationCenter {
    private static final String PREFS = "tab_new";
    public static final String ACTION_TAB_NEW = "action_tab_new";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int tab, long holderId) {
        return tab + "_" + holderId;
    }

    public static void setTabNew(Context context, int tab, boolean isNew, long holderId) {
        prefs(context).edit().putBoolean(key(tab, holderId), isNew).apply();
        context.sendBroadcast(new Intent(ACTION_TAB_NEW).setPackage(context.getPackageName()));
    }

    public static boolean isTabNew(Context context, int tab, long holderId) {
        return prefs(context).getBoolean(key(tab, holderId), false);
    }
}
