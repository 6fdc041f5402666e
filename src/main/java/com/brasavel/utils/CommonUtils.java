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
}
