package com.brasavel.capsule.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The step count of types "34" and "41", opened from the home and settings tabs.
 */
public class SportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_sport);
    }
}
