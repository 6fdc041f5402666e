/*
 * Turns an integer device type code into a model label in parentheses for display, and gives null
 * for any code that has no label.
 */
package com.brasavel.utils;

public class DeviceTypeUtil {
    /**
     * Codes 5, 7, 12, 13, 22, 27, 28, 33 and 38 have no case, nor does anything below 1 or above
     * 43. They all fall through the switch and return null, so callers must check before using the
     * result.
     */
    public static String getDeviceType(int deviceType) {
        // Stays null unless one of the cases below matches, since the switch has no default
        // branch.
        String type = null;
        switch (deviceType) {
            // Code 14 has no assignment of its own and falls through to code 1's, so both return
            // "(CANDY1)".
            case 1:
            case 14:
                type = "(CANDY1)";
                break;
            case 2:
                type = "(K1)";
                break;
            case 3:
                type = "(CANDY2)";
                break;
            case 4:
                type = "(K2)";
                break;
            case 6:
                type = "(K2C)";
                break;
            case 8:
                type = "(K1_WIFI)";
                break;
            case 9:
                type = "(CANDY2C)";
                break;
            case 10:
                type = "(K3)";
                break;
            case 11:
                type = "(STUDENTCARD)";
                break;
            case 15:
                type = "(K5)";
                break;
            case 16:
                type = "(Q50)";
                break;
            case 17:
                type = "(K6)";
                break;
            case 18:
                type = "(K7)";
                break;
            case 19:
                type = "(K5S)";
                break;
            case 20:
                type = "(K8)";
                break;
            case 21:
                type = "(K8C)";
                break;
            case 23:
                type = "(K10s)";
                break;
            case 24:
                type = "(K7C)";
                break;
            case 25:
                type = "(K7S)";
                break;
            case 26:
                type = "(K6S)";
                break;
            case 29:
                type = "(K9)";
                break;
            case 30:
                type = "(HOASAN_V5)";
                break;
            case 31:
                type = "(K10)";
                break;
            case 32:
                type = "(K8CO)";
                break;
            case 34:
                type = "(K10_PRO)";
                break;
            case 35:
                type = "(K8W)";
                break;
            case 36:
                type = "(K19)";
                break;
            case 37:
                type = "(K01S)";
                break;
            case 39:
                type = "(K19W)";
                break;
            case 40:
                type = "(K6W)";
                break;
            case 41:
                type = "(K11)";
                break;
            case 42:
                type = "(K15)";
                break;
            case 43:
                type = "(K6NP)";
                break;
        }
        return type;
    }
}
