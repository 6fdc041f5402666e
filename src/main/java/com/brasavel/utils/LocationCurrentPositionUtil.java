/*
 * Returns the last known location, from the gps provider when it is enabled and otherwise from the
 * network provider. It shows a toast and returns null when no provider has been chosen.
 */
package com.brasavel.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brasavel.capsule.R;

import java.util.List;

public class LocationCurrentPositionUtil {
    private static String provider;

    public static Location getCurrentPosion(Context context) {
        if (context == null) {
            return null;
        }
        // When both providers are enabled, gps wins over network.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider != null) {
            // getLastKnownLocation returns null when the provider has no cached fix, so callers
            // can get null here too, with no toast shown.
            return locationManager.getLastKnownLocation(provider);
        }
        ToastUtil.show(context, context.getResources().getString(R.string.login_failed));
        return null;
    }
}
