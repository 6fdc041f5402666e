package com.brasavel.capsule.ui.setting.watch;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The family members of a second-generation watch, opened from the home and settings tabs.
 */
public class FollowMember4Gen2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this), R.string.main_title_follow_member);
    }
}
