/*
 * Shows an empty FrameLayout under the modify-baby-info title string through BaseActivity's
 * two-argument setContentView, reading no extras and making no server calls.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The holder's details, opened by the settings tab's avatar.
 */
public class ModifyBabyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_modify_baby_info);
    }
}
