// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor): a marker image, here
// the hue of a default marker pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float mHue;

    BitmapDescriptor(float hue) {
        mHue = hue;
    }

    /** Stand-in only: the hue of the pin. */
    public float getHue() {
        return mHue;
    }
}
