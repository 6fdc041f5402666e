package com.brasavel.capsule.database;

import android.content.Context;

import com.brasavel.capsule.bean.HolderBean;
import com.orhanobut.hawk.Hawk;

/**
 * The app's local store. For now it keeps only the watch that the user has chosen as current.
 */
public class DBAdapter {
    private static final String KEY_CURRENT_HOLDER = "current_holder";

    /**
     * The current watch, or null when none is chosen.
     */
    public static HolderBean getCurrentHolder(Context context) {
        return Hawk.get(KEY_CURRENT_HOLDER, null);
    }

    /**
     * Chooses the current watch; null forgets it.
     */
    public static void setCurrentHolder(Context context, HolderBean holder) {
        if (holder == null) {
            Hawk.delete(KEY_CURRENT_HOLDER);
        } else {
            Hawk.put(KEY_CURRENT_HOLDER, holder);
        }
    }
}
