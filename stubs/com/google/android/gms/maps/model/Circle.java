// Stand-in for Google Maps (com.google.android.gms.maps.model.Circle): a circle on a GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Unlike the real Circle, which has setters like setRadius, this stub fixes every value at
 * construction.
 */
public final class Circle {
    private final ShapeOwner mOwner;
    private final LatLng mCenter;
    private final double mRadius;
    private final int mStrokeColor;
    private final float mStrokeWidth;
    private final int mFillColor;

    public Circle(ShapeOwner owner, CircleOptions options) {
        mOwner = owner;
        mCenter = options.center;
        mRadius = options.radius;
        mStrokeColor = options.strokeColor;
        mStrokeWidth = options.strokeWidth;
        mFillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
