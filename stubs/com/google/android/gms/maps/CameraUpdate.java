// Stand-in for Google Maps (com.google.android.gms.maps): a camera move made by CameraUpdateFactory.
// It keeps the target and zoom it moves to; a null zoom keeps the map's current zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = mZoom != null ? mZoom : current.zoom;
        return CameraPosition.fromLatLngZoom(target, zoom);
    }
}
