package com.brasavel.capsule.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings for alerts: quiet hours and forced ringing.
 */
public class AppSetDB {
    private static final String PREFS = "app_set";
    private static final String KEY_DISTURB = "app_disturb";
    private static final String KEY_DISTURB_TIME = "disturb_time";
    private static final String KEY_FORCE_RING = "force_ring";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether quiet hours are on. */
    public static boolean isAppDisturb(Context context) {
        return prefs(context).getBoolean(KEY_DISTURB, false);
    }

    /** The quiet hours as "HH:mm-HH:mm". */
    public static String getDisturbTime(Context context) {
        return prefs(context).getString(KEY_DISTURB_TIME, "22:00-07:00");
    }

    /** Whether an SOS rings at full volume even when the phone is muted. */
    public static boolean isForeRing(Context context) {
        return prefs(context).getBoolean(KEY_FORCE_RING, false);
    }
}
