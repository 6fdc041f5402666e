/*
 * Shows a full map of one watch and keeps it current while the screen is open. onCreate puts a
 * MapFragment, built from the "current_holder" and "current_user" extras, into a frame made in
 * code, and registers a receiver for "refresh_position". Each such broadcast that carries a watch
 * asks the server for that watch's main data. A successful BABY2_GET_MAIN reply then moves the
 * map's position. The receiver is unregistered in onDestroy.
 */
package com.brasavel.capsule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.Baby2MainData;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.map.MapFragment;
import com.brasavel.utils.StringUtil;

/**
 * The watch's location, opened by a click on the home map: the full map (not a thumbnail) of
 * the "current_holder" for the "current_user". A "refresh_position" broadcast fetches the watch's
 * new position for the map, as the home tab does.
 */
public class LocationActivity extends BaseActivity {
    private MapFragment map;

    private final BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HolderBean holder = (HolderBean) intent.getSerializableExtra("current_holder");
            if (holder != null) {
                // The request is stamped with the current local time; its reply is handled in
                // onApiResult below.
                SWHttpApi.getBaby2MainData(LocationActivity.this, App.getUser(context).getId(), holder.getHolderId(),
                        StringUtil.getFormatDate("yyyy-MM-dd HH:mm:ss"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame needs this fixed id so that, after recreation, the fragment manager can find
        // the fragment it restored into it.
        frame.setId(R.id.location_map_frame);
        setContentView(frame, R.string.main_title_location);
        map = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map_frame);
        // A restored fragment is reused; adding a new one each time would stack two maps in the
        // frame.
        if (map == null) {
            map = MapFragment.newInstance((HolderBean) getIntent().getSerializableExtra("current_holder"),
                    (User) getIntent().getSerializableExtra("current_user"), false);
            getSupportFragmentManager().beginTransaction().add(R.id.location_map_frame, map).commit();
        }
        map.setViewVisibleHint(true);
        registerReceiver(positionReceiver, new IntentFilter("refresh_position"));
    }

    @Override
    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {
        // Other calls, failures and replies without data leave the map as it is.
        if (succ && function == ApiEnum.BABY2_GET_MAIN && result.getObject() != null) {
            map.refreshPosition(((Baby2MainData) result.getObject()).convertToHolderPosition(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; a receiver left registered would leak the
        // activity.
        unregisterReceiver(positionReceiver);
        super.onDestroy();
    }
}
