// Stand-in for Google Maps (com.google.android.gms.maps.MapView): a FrameLayout that draws no tiles.
// It makes its GoogleMap in onCreate and answers getMapAsync on the main thread once created; a
// tap on it is a map click at the camera target, and a shown info window is added as its child.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
            if (savedInstanceState != null) {
                mMap.restore(savedInstanceState);
            }
            for (OnMapReadyCallback callback : mPending) {
                answer(callback);
            }
            mPending.clear();
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mPending.add(callback);
        } else {
            answer(callback);
        }
    }

    private void answer(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPending.clear();
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMap != null) {
            mMap.save(outState);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mMap != null) {
            mMap.performMapClick(mMap.getCameraPosition().target);
        }
        return handled;
    }
}
