package com.brasavel.zxing;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The QR scanner that adds a watch. For now only the screen that opens, with its title; the
 * scanning joins with the main screen's issue.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.account_scan_title, true);
    }
}
