package com.brasavel.utils;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * Accounts are kept with "$" in place of an e-mail's "@".
     */
    public static String respaceAtoJ(String account) {
        return account.replace("@", "$");
    }

    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A time in milliseconds as text in the given SimpleDateFormat pattern. */
    public static String time2Date(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }
}
