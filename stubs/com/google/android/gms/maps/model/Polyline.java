// Stand-in for Google Maps (com.google.android.gms.maps.model.Polyline): a line through points on a
// GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The real Polyline has setters like setPoints; this stub fixes its values at construction.
 */
public final class Polyline {
    private final ShapeOwner mOwner;
    private List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    public Polyline(ShapeOwner owner, PolylineOptions options) {
        mOwner = owner;
        mPoints = new ArrayList<>(options.points);
        mColor = options.color;
        mWidth = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
