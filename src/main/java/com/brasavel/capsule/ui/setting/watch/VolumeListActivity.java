/*
 * Shows an empty FrameLayout under the volume title string through BaseActivity's two-argument
 * setContentView, reading no extras and making no server calls.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The watch's volume, opened from the settings tab.
 */
public class VolumeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_volume);
    }
}
