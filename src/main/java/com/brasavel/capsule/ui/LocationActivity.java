package com.brasavel.capsule.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.ui.map.MapFragment;

/**
 * The watch's location, opened by a click on the home map: the full map (not a thumbnail) of
 * the "current_holder" for the "current_user".
 */
public class LocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.location_map_frame);
        setContentView(frame, R.string.main_title_location);
        MapFragment map = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map_frame);
        if (map == null) {
            map = MapFragment.newInstance((HolderBean) getIntent().getSerializableExtra("current_holder"),
                    (User) getIntent().getSerializableExtra("current_user"), false);
            getSupportFragmentManager().beginTransaction().add(R.id.location_map_frame, map).commit();
        }
        map.setViewVisibleHint(true);
    }
}
