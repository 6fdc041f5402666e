package com.brasavel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The number the text holds, or def when it holds none. */
    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Whether the text holds anything (a path, a name).
     */
    public static boolean isValid(String s) {
        return s != null && s.length() > 0;
    }

    /** Now in the given pattern. */
    public static String getFormatDate(String pattern) {
        return getFormatDate(System.currentTimeMillis(), pattern);
    }

    /** A time in milliseconds in the given pattern. */
    public static String getFormatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static double toDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
