// Stand-in for xUtils 2 LogUtils: static one-argument log calls written to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    /**
     * A fixed tag, whereas xUtils 2 builds it from the caller.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
