/*
 * Declares the map contract that screens such as PushMsgDetailMapActivity drive. It covers
 * lifecycle forwarding that mirrors the host activity, camera and map-type control, drawing of a
 * HolderBean's position, history track and safety zone, and asynchronous address lookup. The
 * nested listener interfaces carry results back to the caller. OnMapReadyListener marks when
 * display calls can take effect, and AddressCallback reports the start and the outcome of a
 * reverse lookup. The click listeners report taps on the map, on an info window and on a history
 * item.
 */
package com.brasavel.capsule.ui.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;

import java.util.List;

/**
 * 地图相关的接口
 */
public interface MapInterface {

    /**
     * PushMsgDetailMapActivity calls this right after constructing the view, with its saved state,
     * and before it registers the ready listener or attaches the view.
     */
    void onMapCreate(Bundle savedInstanceState);

    void onMapSaveInstanceState(Bundle outState);

    void onMapStart();

    void onMapResume();

    void onMapPause();

    void onMapStop();

    void onMapDestroy();

    void onMapLowMemory();

    void setDefaultCenter(double lat, double lng);

    void setOnMapReadyListener(OnMapReadyListener listener);

    void moveToCenter(double lat, double lng);

    void autoShowInfoWindow(boolean auto);

    // 卫星地图
    boolean isSatelliteMap();

    void setAddressCallback(AddressCallback callback);

    void requestLocation();

    void getAddressAsync(double lat, double lng, AddressCallback callback);

    void clear();

    void setMapClickAble(boolean isclick);

    void showPosistion(HolderBean holder, HolderPositionDto track);

    void showPosistionWithoutRadius(HolderBean holder, HolderPositionDto track);

    void showTrackPosistionWithoutRadius(HolderBean holder, HolderPositionDto track);

    void setHistoryIndex(HolderBean holder, int index);

    void showTrackPosistionFailedWithoutRadius(HolderBean holder, LatLng position);

    void setHistoryPositions(HolderBean holder, boolean isRefreshList, List<HolderPositionDto> positions, boolean isFirst, HistoryInterface clicklistener, int selectIndex);

    void setHistoryPositionsLine(List<HolderPositionDto> historyPositions, boolean bfromwindow);

    void setMapOnClickListener(MapOnClickListener clicklistener);

    void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setMapType(boolean satelliteMap);

    void showSecurityZone(HolderBean holder, double centerLat, double centerLng, double radius, boolean isSecurityZone);

    /**
     * PushMsgDetailMapActivity draws the holder position both here and in onResume, so a draw
     * attempted before the map is usable is repeated once it is ready.
     */
    interface OnMapReadyListener {
        void onMapReady();
    }

    interface AddressCallback {
        void onGetAddressStart(double lat, double lng);

        /**
         * result tells whether the lookup succeeded and addr carries the resolved text;
         * PushMsgDetailMapActivity stores addr on its position only while it is not finishing.
         */
        void onGetAddress(double lat, double lng, boolean result, String addr);
    }

    interface MapOnClickListener {
        void onMapClick();
    }

    interface HistoryInterface {
        void onClickPos(HolderPositionDto position);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
