/*
 * Maps device models to numeric string codes, and isSupportDevice tells whether a code belongs to
 * a fixed subset by searching a comma-joined list. Codes are strings, not ints, and are neither
 * contiguous nor in declaration order, so compare them with equals or through isSupportDevice
 * rather than numerically.
 */
package com.brasavel.capsule.constants;

public class DeviceType {
    public static final String DEVICE_TYPE_CANDY1 = "1";
    public static final String DEVICE_TYPE_K1 = "2";
    public static final String DEVICE_TYPE_CANDY2 = "3";
    public static final String DEVICE_TYPE_K2 = "4";
    public static final String DEVICE_TYPE_K2C = "6";
    public static final String DEVICE_TYPE_K1_WIFI = "8";
    public static final String DEVICE_TYPE_CANDY2C = "9";
    public static final String DEVICE_TYPE_K3 = "10";
    public static final String DEVICE_TYPE_STUDENTCARD ="11";
    public static final String DEVICE_TYPE_K5 = "15";
    public static final String DEVICE_TYPE_Q50 = "16";
    public static final String DEVICE_TYPE_K6 = "17";
    public static final String DEVICE_TYPE_K7 = "18";
    public static final String DEVICE_TYPE_K5S ="19";
    public static final String DEVICE_TYPE_K8 ="20";
    public static final String DEVICE_TYPE_K8C ="21";
    public static final String DEVICE_TYPE_K10s ="23";
    public static final String DEVICE_TYPE_K7C = "24";
    public static final String DEVICE_TYPE_K7S = "25";
    public static final String DEVICE_TYPE_K6S = "26";
    public static final String DEVICE_TYPE_K9 = "29";
    public static final String DEVICE_TYPE_HOASAN_V5 = "30";
    public static final String DEVICE_TYPE_K10 = "31";
    public static final String DEVICE_TYPE_K8CO = "32";
    /**
     * DEVICE_K01S and DEVICE_K6W omit the DEVICE_TYPE_ prefix but are codes of the same kind.
     */
    public final static String DEVICE_K01S = "37";
    public static final String DEVICE_TYPE_K19 = "36";
    public static final String DEVICE_K6W = "40";
    public static final String DEVICE_TYPE_K10_PRO = "34";
    public static final String DEVICE_TYPE_K11 = "41";
    public static final String DEVICE_TYPE_K19W = "39";


    // The type list is comma-separated with a trailing comma, so "type," marks a listed entry
    public  static boolean isSupportDevice(String type){
        String types;
        // Only part of the declared codes are joined here; for example K3 ("10"), K5S ("19") and
        // K11 ("41") are absent, so isSupportDevice returns false for them. A new code is
        // supported only once it is appended with its trailing comma.
        types = DEVICE_TYPE_CANDY1
                + ","
                + DEVICE_TYPE_K1
                + ","
                + DEVICE_TYPE_CANDY2
                + ","
                + DEVICE_TYPE_K2
                + ","
                + DEVICE_TYPE_K2C
                + ","
                + DEVICE_TYPE_K1_WIFI
                + ","
                + DEVICE_TYPE_CANDY2C
                + ","
                + DEVICE_TYPE_STUDENTCARD
                + "," + DEVICE_TYPE_K5 + "," + DEVICE_TYPE_Q50 + ","
                + DEVICE_TYPE_K6 + "," + DEVICE_TYPE_K7 + ","
                + DEVICE_TYPE_K8C  + "," + DEVICE_TYPE_K8
                + "," + DEVICE_TYPE_K9 + "," + DEVICE_TYPE_HOASAN_V5 + ","
                + DEVICE_TYPE_K10s+ ",";

        // Example: "17" becomes "17,", which occurs in the list, so the result is true; "10"
        // becomes "10,", which does not, so false. A null type concatenates to "null,", which is
        // never found, so null returns false.
        return types.indexOf(type + ",") >= 0;
    }
}
