/*
 * Draws a watch's current position, its day's history track with step-by-step playback, and zones
 * on a Google map, and looks up street addresses for the hosts that drive it through MapInterface.
 * The host forwards its lifecycle through the onMap methods, with onMapCreate starting the map
 * load. Each drawn shape is held in a field so the next draw of its kind removes it first; clear,
 * and the map's destruction, drop those references. History points are kept as a list so playback
 * can address them by index. Geocoding runs on a worker thread and answers through the main-thread
 * handler.
 */
package com.brasavel.capsule.ui.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;

import java.util.ArrayList;
import java.util.List;

/**
 * MapInterface over Google Maps. The GoogleMap arrives asynchronously, so settings given before
 * it is ready (type, adapter, listeners, click-ability, a location request, the default centre)
 * are kept and applied when it comes; drawing calls made before then do nothing, as the hosts
 * redraw from onMapReady. The accuracy circle's radius follows the location mode: GPS ("0") 50 m,
 * LBS ("1") 500 m, Wi-Fi (any other) 100 m.
 */
public class GoogleMapView extends MapView implements MapInterface, OnMapReadyCallback {
    /**
     * Zoom used for the default centre, a single position, a one-point track and the phone's own
     * location.
     */
    private static final float POSITION_ZOOM = 16f;
    /**
     * Pixels left around fitted bounds, both for the history track and for zones.
     */
    private static final int BOUNDS_PADDING = 60;
    private static final double GPS_RADIUS = 50;
    private static final double LBS_RADIUS = 500;
    private static final double WIFI_RADIUS = 100;
    /**
     * Approximate metres in one degree of latitude, used to turn a zone radius into degrees.
     */
    private static final double METERS_PER_DEGREE = 111320;

    /**
     * Carries geocoder answers back to the main thread; its pending posts are dropped on destroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onMapReady and again after onMapDestroy; each drawing method returns early while
     * it is null.
     */
    private GoogleMap mMap;
    private boolean mDestroyed;
    private OnMapReadyListener mReadyListener;
    private LatLng mDefaultCenter;
    private boolean mAutoShowInfoWindow;
    private boolean mSatellite;
    private AddressCallback mAddressCallback;
    /**
     * Set when requestLocation comes before the map is ready, so that onMapReady runs it once.
     */
    private boolean mLocationRequested;
    private boolean mClickable;
    private MapOnClickListener mMapClickListener;
    private GoogleMap.InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mInfoWindowClickListener;

    /**
     * The current-position marker and its accuracy circle, replaced on each showHolderAt.
     */
    private Marker mPositionMarker;
    private Circle mAccuracyCircle;
    private Polyline mHistoryLine;
    private final List<Marker> mHistoryMarkers = new ArrayList<>();
    /**
     * A copy of the last history list; setHistoryIndex indexes into it, and forgetShapes resets it
     * to empty.
     */
    private List<HolderPositionDto> mHistoryPositions = new ArrayList<>();
    private HistoryInterface mHistoryClick;
    /**
     * The zone shapes, replaced on each showSecurityZone.
     */
    private Marker mZoneMarker;
    private Circle mZoneCircle;

    public GoogleMapView(Context context) {
        super(context);
    }

    /**
     * Must come first: it starts the MapView and the asynchronous load that ends in onMapReady.
     */
    @Override
    public void onMapCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // A map that arrives after onMapDestroy is ignored, so nothing is drawn on a destroyed
        // view.
        if (mDestroyed) {
            return;
        }
        mMap = map;
        map.setMapType(mSatellite ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        map.setInfoWindowAdapter(mInfoWindowAdapter);
        applyInfoWindowClick();
        applyMapClick();
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A history point's tap goes to the host; other markers open their window.
                if (marker.getTag() instanceof HolderPositionDto && mHistoryClick != null) {
                    mHistoryClick.onClickPos((HolderPositionDto) marker.getTag());
                    // Returning true consumes the tap, so the map neither moves nor opens a
                    // window.
                    return true;
                }
                // Returning false lets Google Maps do its default: centre on the marker and open
                // its info window.
                return false;
            }
        });
        // A centre set before the map was ready, by setDefaultCenter or moveToCenter, is applied
        // here.
        if (mDefaultCenter != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultCenter, POSITION_ZOOM));
        }
        if (mLocationRequested) {
            // Cleared first so that the deferred request runs only once.
            mLocationRequested = false;
            showOwnLocation();
        }
        // The host is told last, after every kept setting is on the map, so it can draw right
        // away.
        if (mReadyListener != null) {
            mReadyListener.onMapReady();
        }
    }

    @Override
    public void onMapSaveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    @Override
    public void onMapStart() {
        onStart();
    }

    @Override
    public void onMapResume() {
        onResume();
    }

    @Override
    public void onMapPause() {
        onPause();
    }

    @Override
    public void onMapStop() {
        onStop();
    }

    @Override
    public void onMapDestroy() {
        // Repeat calls return at once, so MapView.onDestroy runs only once.
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        // Pending geocoder answers would otherwise reach callbacks after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        onDestroy();
        mMap = null;
        // The shape references belonged to the destroyed map and are dropped with it.
        forgetShapes();
    }

    @Override
    public void onMapLowMemory() {
        onLowMemory();
    }

    @Override
    public void setDefaultCenter(double lat, double lng) {
        mDefaultCenter = new LatLng(lat, lng);
        // With a ready map the camera moves at once; either way the centre is kept for onMapReady.
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDefaultCenter, POSITION_ZOOM));
        }
    }

    @Override
    public void setOnMapReadyListener(OnMapReadyListener listener) {
        mReadyListener = listener;
        // A listener set after the map is ready is called at once, so a late host is not left
        // waiting.
        if (mMap != null && listener != null) {
            listener.onMapReady();
        }
    }

    @Override
    public void moveToCenter(double lat, double lng) {
        // Once the map is ready the camera glides and keeps its zoom; before that, the point
        // becomes the default centre, applied at POSITION_ZOOM.
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        } else {
            mDefaultCenter = new LatLng(lat, lng);
        }
    }

    @Override
    public void autoShowInfoWindow(boolean auto) {
        // Read only by showHolderAt, so it affects the next position drawn, not one already shown.
        mAutoShowInfoWindow = auto;
    }

    @Override
    public boolean isSatelliteMap() {
        return mSatellite;
    }

    @Override
    public void setMapType(boolean satelliteMap) {
        mSatellite = satelliteMap;
        if (mMap != null) {
            mMap.setMapType(satelliteMap ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void setAddressCallback(AddressCallback callback) {
        mAddressCallback = callback;
    }

    /**
     * Looks the address up with the Geocoder off the UI thread, its lines joined with "\n", and
     * answers on the UI thread. A null callback means the one set with setAddressCallback.
     */
    @Override
    public void getAddressAsync(final double lat, final double lng, AddressCallback callback) {
        // With neither callback there is nobody to answer, so no lookup runs.
        final AddressCallback cb = callback != null ? callback : mAddressCallback;
        if (cb == null) {
            return;
        }
        // onGetAddressStart is called on the caller's thread before the lookup begins.
        cb.onGetAddressStart(lat, lng);
        final Context context = getContext();
        // getFromLocation blocks, often on the network, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(lat, lng, 1);
                    if (list != null && !list.isEmpty()) {
                        Address address = list.get(0);
                        StringBuilder lines = new StringBuilder();
                        // The bound is inclusive: getMaxAddressLineIndex is the last index, and -1
                        // when there are no lines. No lines leaves an empty text that still counts
                        // as found.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                lines.append("\n");
                            }
                            lines.append(address.getAddressLine(i));
                        }
                        text = lines.toString();
                    }
                } catch (Exception e) {
                    // Any error, such as no geocoder service or no network, ends as a not-found
                    // answer.
                    text = null;
                }
                final String addr = text;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Found is true exactly when some address came back, even one with no
                        // lines.
                        cb.onGetAddress(lat, lng, addr != null, addr);
                    }
                });
            }
        }).start();
    }

    /** Shows the phone's own location: the my-location layer, and the camera when nothing is drawn. */
    @Override
    public void requestLocation() {
        if (mMap == null) {
            // Deferred until onMapReady.
            mLocationRequested = true;
        } else {
            showOwnLocation();
        }
    }

    private void showOwnLocation() {
        try {
            // Turning the layer on throws SecurityException without a location permission; the
            // camera step below still runs.
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            // No location permission: the layer stays off.
        }
        Location own = lastKnownLocation();
        // The camera moves to the phone only when no watch position or history is drawn, so it
        // does not pull the view off the watch.
        if (own != null && mPositionMarker == null && mHistoryLine == null && mHistoryMarkers.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(own.getLatitude(), own.getLongitude()), POSITION_ZOOM));
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // GPS is tried before network; the first provider with a fix wins, and null means neither
        // had one.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: try the next.
            }
        }
        return null;
    }

    @Override
    public void clear() {
        if (mMap != null) {
            // Removes every shape from the map, including zones and the history line.
            mMap.clear();
        }
        // The fields must be dropped too, or later draws would call remove on shapes that are
        // already gone.
        forgetShapes();
    }

    private void forgetShapes() {
        mPositionMarker = null;
        mAccuracyCircle = null;
        mHistoryLine = null;
        mHistoryMarkers.clear();
        // A fresh empty list, so setHistoryIndex ignores any index until setHistoryPositions runs
        // again.
        mHistoryPositions = new ArrayList<>();
        mZoneMarker = null;
        mZoneCircle = null;
    }

    @Override
    public void setMapClickAble(boolean isclick) {
        mClickable = isclick;
        applyMapClick();
    }

    @Override
    public void setMapOnClickListener(MapOnClickListener clicklistener) {
        mMapClickListener = clicklistener;
        applyMapClick();
    }

    private void applyMapClick() {
        if (mMap == null) {
            return;
        }
        // Both setters call this, so any change of the flag or the listener reinstalls the map's
        // listener; a null clears one set before.
        final MapOnClickListener listener = mMapClickListener;
        mMap.setOnMapClickListener(!mClickable || listener == null ? null : new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                listener.onMapClick();
            }
        });
    }

    @Override
    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
        if (mMap != null) {
            mMap.setInfoWindowAdapter(adapter);
        }
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
        applyInfoWindowClick();
    }

    private void applyInfoWindowClick() {
        if (mMap == null) {
            return;
        }
        final OnInfoWindowClickListener listener = mInfoWindowClickListener;
        // A null listener clears the map's handler instead of wrapping null.
        mMap.setOnInfoWindowClickListener(listener == null ? null : new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                listener.onInfoWindowClick(marker);
            }
        });
    }

    @Override
    public void showPosistion(HolderBean holder, HolderPositionDto track) {
        // The circle size follows the mode, e.g. mode "1" draws a 500 m circle and a null mode
        // draws a 100 m one.
        showHolderAt(holder, new LatLng(track.getLatitude(), track.getLongitude()),
                accuracyRadius(track.getLocationMode()), BitmapDescriptorFactory.HUE_ORANGE);
    }

    @Override
    public void showPosistionWithoutRadius(HolderBean holder, HolderPositionDto track) {
        showHolderAt(holder, new LatLng(track.getLatitude(), track.getLongitude()), 0,
                BitmapDescriptorFactory.HUE_ORANGE);
    }

    @Override
    public void showTrackPosistionWithoutRadius(HolderBean holder, HolderPositionDto track) {
        // Draws the same as showPosistionWithoutRadius: an orange marker and no circle.
        showHolderAt(holder, new LatLng(track.getLatitude(), track.getLongitude()), 0,
                BitmapDescriptorFactory.HUE_ORANGE);
    }

    /** The phone's position, where a failed locate of the watch is shown. */
    @Override
    public void showTrackPosistionFailedWithoutRadius(HolderBean holder, LatLng position) {
        showHolderAt(holder, position, 0, BitmapDescriptorFactory.HUE_RED);
    }

    private static double accuracyRadius(String locationMode) {
        // The literal comes first, so a null mode falls through to WIFI_RADIUS instead of
        // throwing.
        if ("0".equals(locationMode)) {
            return GPS_RADIUS;
        }
        return "1".equals(locationMode) ? LBS_RADIUS : WIFI_RADIUS;
    }

    /** Replaces the holder's marker (and circle), centres on it and opens its window if asked. */
    private void showHolderAt(HolderBean holder, LatLng position, double radius, float hue) {
        if (mMap == null) {
            return;
        }
        // Only one current position is shown: the previous marker and circle are removed first.
        if (mPositionMarker != null) {
            mPositionMarker.remove();
            mPositionMarker = null;
        }
        if (mAccuracyCircle != null) {
            mAccuracyCircle.remove();
            mAccuracyCircle = null;
        }
        mPositionMarker = mMap.addMarker(new MarkerOptions().position(position)
                .title(holder != null ? holder.getHolderName() : null)
                .icon(BitmapDescriptorFactory.defaultMarker(hue)));
        // A radius of 0, as the WithoutRadius variants pass, draws no circle.
        if (radius > 0) {
            mAccuracyCircle = mMap.addCircle(new CircleOptions().center(position).radius(radius)
                    .strokeColor(0xff3f8cff).strokeWidth(2f).fillColor(0x333f8cff));
        }
        // Each call recentres at POSITION_ZOOM, resetting any zoom the user chose.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, POSITION_ZOOM));
        if (mAutoShowInfoWindow) {
            // The window comes from the adapter set with setInfoWindowAdapter, if any.
            mPositionMarker.showInfoWindow();
        }
    }

    /**
     * selectIndex -1 draws every point of the day (a marker each, tapped points going to
     * clicklistener) with the line through them and, when isFirst, fits the camera to them. An
     * index of 0 or more is a playback step: only that point's marker, the camera moved to it.
     */
    @Override
    public void setHistoryPositions(HolderBean holder, boolean isRefreshList, List<HolderPositionDto> positions,
                                    boolean isFirst, HistoryInterface clicklistener, int selectIndex) {
        // Nothing is kept before the map is ready, so setHistoryIndex then has no points either.
        if (mMap == null || positions == null) {
            return;
        }
        // Copied so that later changes to the caller's list do not shift the indexes playback
        // uses.
        mHistoryPositions = new ArrayList<>(positions);
        mHistoryClick = clicklistener;
        // The line is redrawn for a full view, and for playback only when none is drawn yet, so
        // stepping keeps the existing line.
        if (selectIndex < 0 || mHistoryLine == null) {
            setHistoryPositionsLine(positions, true);
        }
        if (selectIndex >= 0) {
            setHistoryIndex(holder, selectIndex);
            return;
        }
        // Full view: the old markers, from a full view or a playback step, are replaced by one
        // azure marker per point.
        removeHistoryMarkers();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (HolderPositionDto position : positions) {
            LatLng point = new LatLng(position.getLatitude(), position.getLongitude());
            mHistoryMarkers.add(addHistoryMarker(position, BitmapDescriptorFactory.HUE_AZURE));
            bounds.include(point);
        }
        // Only a first load moves the camera, so a refresh keeps the user's view. The size checks
        // also keep bounds.build from running with no points, which throws.
        if (isFirst && positions.size() == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mHistoryMarkers.get(0).getPosition(), POSITION_ZOOM));
        } else if (isFirst && positions.size() > 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING));
        }
    }

    /** Shows only the kept history point at index and moves the camera to it. */
    @Override
    public void setHistoryIndex(HolderBean holder, int index) {
        // Out-of-range indexes are ignored, e.g. with 5 kept points only indexes 0 to 4 draw.
        if (mMap == null || index < 0 || index >= mHistoryPositions.size()) {
            return;
        }
        // Every earlier history marker is removed, so exactly one orange marker marks the step.
        removeHistoryMarkers();
        Marker marker = addHistoryMarker(mHistoryPositions.get(index), BitmapDescriptorFactory.HUE_ORANGE);
        mHistoryMarkers.add(marker);
        // Animates without changing the zoom, so playback keeps the zoom the full view set.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    private Marker addHistoryMarker(HolderPositionDto position, float hue) {
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(position.getLatitude(), position.getLongitude()))
                .icon(BitmapDescriptorFactory.defaultMarker(hue)));
        // The tag lets the marker click listener in onMapReady hand this point to the host.
        marker.setTag(position);
        return marker;
    }

    private void removeHistoryMarkers() {
        for (Marker marker : mHistoryMarkers) {
            marker.remove();
        }
        mHistoryMarkers.clear();
    }

    /** Draws the day's track line, replacing the one drawn before. */
    @Override
    public void setHistoryPositionsLine(List<HolderPositionDto> historyPositions, boolean bfromwindow) {
        if (mMap == null) {
            return;
        }
        // The old line is always removed first, so a list of fewer than two points leaves no line
        // at all.
        if (mHistoryLine != null) {
            mHistoryLine.remove();
            mHistoryLine = null;
        }
        if (historyPositions == null || historyPositions.size() < 2) {
            return;
        }
        PolylineOptions line = new PolylineOptions().color(0xff3f8cff).width(8f);
        for (HolderPositionDto position : historyPositions) {
            line.add(new LatLng(position.getLatitude(), position.getLongitude()));
        }
        mHistoryLine = mMap.addPolyline(line);
    }

    /**
     * A zone of radius metres around the centre with a marker there, the camera fitted to it:
     * green for a security zone, orange otherwise.
     */
    @Override
    public void showSecurityZone(HolderBean holder, double centerLat, double centerLng, double radius,
                                 boolean isSecurityZone) {
        if (mMap == null) {
            return;
        }
        if (mZoneMarker != null) {
            // The previous zone's marker and circle are removed so that only one zone shows.
            mZoneMarker.remove();
        }
        if (mZoneCircle != null) {
            mZoneCircle.remove();
        }
        LatLng center = new LatLng(centerLat, centerLng);
        int color = isSecurityZone ? 0xff2e9e4f : 0xffef8a17;
        // The fill mask keeps the colour and sets alpha to 0x33, e.g. 0xff2e9e4f fills as
        // 0x332e9e4f.
        mZoneCircle = mMap.addCircle(new CircleOptions().center(center).radius(radius)
                .strokeColor(color).strokeWidth(2f).fillColor(color & 0x33ffffff));
        mZoneMarker = mMap.addMarker(new MarkerOptions().position(center)
                .title(holder != null ? holder.getHolderName() : null));
        // Bounds a square around the circle, since a degree of longitude shrinks with
        // cos(latitude). For example, 1000 m at latitude 60 gives about 0.009 degrees north-south
        // and 0.018 degrees east-west. The 0.01 floor keeps the divisor from reaching zero near
        // the poles.
        double dLat = radius / METERS_PER_DEGREE;
        double dLng = radius / (METERS_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(centerLat))));
        LatLngBounds bounds = LatLngBounds.builder()
                .include(new LatLng(centerLat - dLat, centerLng - dLng))
                .include(new LatLng(centerLat + dLat, centerLng + dLng)).build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING));
    }
}
