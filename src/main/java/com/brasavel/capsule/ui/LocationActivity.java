package com.brasavel.capsule.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The watch's location, opened by a click on the home map.
 */
public class LocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_location);
    }
}
