// Stand-in for Google Maps (com.google.android.gms.maps): builds camera moves. A bounds move centres
// the bounds and picks the largest whole zoom at which their wider side fits one 256-unit world tile.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double span = Math.max(latSpan * 2, lngSpan);
        float zoom = span <= 0 ? MAX_ZOOM
                : (float) Math.min(MAX_ZOOM, Math.max(0, Math.floor(Math.log(360 / span) / Math.log(2))));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
