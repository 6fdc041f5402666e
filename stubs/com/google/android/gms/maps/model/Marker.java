// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker on a GoogleMap, with
// its position, pin, title, snippet, tag and info window.
package com.google.android.gms.maps.model;

/**
 * Unlike the real Marker, this stub has no setters such as setPosition or setTitle; only the tag
 * can change after construction.
 */
public final class Marker {
    private final ShapeOwner mOwner;
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final String mTitle;
    private final String mSnippet;
    private Object mTag;

    public Marker(ShapeOwner owner, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        mOwner = owner;
        mPosition = options.position;
        mIcon = options.icon;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** Stand-in only: the pin it shows. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public void remove() {
        mOwner.remove(this);
    }
}
