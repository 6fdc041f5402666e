package com.brasavel.capsule.ui.picture;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The watch's pictures, opened from the home screen's picture strip.
 */
public class BabyPictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_baby_picture);
    }
}
