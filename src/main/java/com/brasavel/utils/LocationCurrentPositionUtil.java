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
        // "location" is the value of Context.LOCATION_SERVICE. When both providers are enabled,
        // gps wins over network.
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains("gps")) {
            provider = "gps";
        } else if (providers.contains("network")) {
            provider = "network";
        }
        String currentProvider = provider;
        if (currentProvider != null) {
            // Returns the provider's cached fix, which may be null if it has none yet.
            return locationManager.getLastKnownLocation(currentProvider);
        }
        ToastUtil.show(context, context.getResources().getString(R.string.login_failed));
        return null;
    }
}
