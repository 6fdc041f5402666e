// Stand-in for Google Maps (com.google.android.gms.maps.model): stand-in only, not in the real
// library. The map that owns a marker, circle or polyline; the shapes call it to leave the map or
// to open and close their info window.
package com.google.android.gms.maps.model;

public interface ShapeOwner {
    void remove(Object shape);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
