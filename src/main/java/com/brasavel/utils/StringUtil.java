package com.brasavel.utils;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Whether the text holds anything (a path, a name).
     */
    public static boolean isValid(String s) {
        return s != null && s.length() > 0;
    }
}
