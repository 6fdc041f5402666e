// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): keeps the markers, circles,
// polylines, camera position and map type it is given, so the code runs and a test can read them.
// It draws no tiles. A shown info window is the adapter's view (or a title/snippet text) added to
// the MapView; tapping it calls the info window listener. setMyLocationEnabled(true) needs a
// location permission, as in the real map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.ShapeOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    /**
     * Only three map types are defined here; the real GoogleMap also defines MAP_TYPE_TERRAIN and
     * MAP_TYPE_HYBRID.
     */
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final String KEY_CAMERA = "com.google.android.gms.maps.camera";
    private static final String KEY_TYPE = "com.google.android.gms.maps.type";

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    private final ShapeOwner mOwner = new ShapeOwner() {
        @Override
        public void remove(Object shape) {
            GoogleMap.this.remove(shape);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            GoogleMap.this.hideInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == mInfoWindowMarker;
        }
    };

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mOwner, options);
        mMarkers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mOwner, options);
        mCircles.add(circle);
        return circle;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mOwner, options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Removes every marker, circle and polyline, and the info window. */
    public final void clear() {
        hideInfoWindow(mInfoWindowMarker);
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
    }

    /**
     * Any update is applied at once with no layout check, unlike the real map, which throws
     * IllegalStateException for a newLatLngBounds(bounds, padding) update made before the map has
     * a size.
     */
    public final void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera);
    }

    /** Moves at once: there are no frames to animate. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void setMapType(int type) {
        mMapType = type;
    }

    public final int getMapType() {
        return mMapType;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    private boolean granted(String permission) {
        return mMapView.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /** Stand-in only: the circles on the map. */
    public final List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(mCircles));
    }

    /** Stand-in only: the polylines on the map. */
    public final List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(mPolylines));
    }

    /**
     * Stand-in only: the tap the real map detects on a marker's icon. The listener may consume
     * it; otherwise the marker's info window opens and the camera moves to it.
     */
    public final void performMarkerClick(Marker marker) {
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    private void remove(Object shape) {
        if (shape == mInfoWindowMarker) {
            hideInfoWindow(mInfoWindowMarker);
        }
        mMarkers.remove(shape);
        mCircles.remove(shape);
        mPolylines.remove(shape);
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow(mInfoWindowMarker);
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(mMapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoWindowClickListener != null) {
                    mInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // In this stub the window is added to the MapView as a live view centred in it, while the
        // real map draws a rendered image of it above the marker, and the views inside that image
        // do not react to taps.
        mMapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mInfoWindow = window;
        mInfoWindowMarker = marker;
    }

    private void hideInfoWindow(Marker marker) {
        if (marker != null && marker == mInfoWindowMarker) {
            mMapView.removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoWindowMarker = null;
        }
    }

    void save(Bundle outState) {
        outState.putDoubleArray(KEY_CAMERA, new double[]{mCamera.target.latitude, mCamera.target.longitude, mCamera.zoom});
        outState.putInt(KEY_TYPE, mMapType);
    }

    void restore(Bundle state) {
        double[] camera = state.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            mCamera = CameraPosition.fromLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
        mMapType = state.getInt(KEY_TYPE, mMapType);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
