package com.brasavel.utils;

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
}
