/*
 * Holds a permission name as a string constant for code to reference.
 */
package com.brasavel.capsule;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.brasavel.wherecom.oversea.permission.MAPS_RECEIVE";
    }
}
