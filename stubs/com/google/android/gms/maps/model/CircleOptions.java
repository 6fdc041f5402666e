// Stand-in for Google Maps (com.google.android.gms.maps.model.CircleOptions): what a new circle is;
// the radius is in metres.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Unlike the real class, which offers getCenter and getRadius, this stub has no getters; Circle
 * reads these fields directly.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = Color.BLACK;
    float strokeWidth = 10f;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
