// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which needs Google Play
// services: the callback a MapView answers once its GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
