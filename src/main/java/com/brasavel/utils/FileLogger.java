package com.brasavel.utils;

import android.util.Log;

/**
 * The app's log of events worth keeping.
 */
public class FileLogger {
    private static final String TAG = "FileLogger";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
