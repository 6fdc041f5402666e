package com.brasavel.utils;

/**
 * Conversions between map coordinate systems.
 */
public class CoordinateConvert {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** A GCJ-02 (Chinese maps) point in BD-09 (Baidu), as {latitude, longitude}. */
    public static double[] gcj2BD09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
