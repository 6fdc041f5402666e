/*
 * Opens the profile, account and feedback screens from three clickable rows, passing the current
 * holder's id to the account screen.
 */
package com.brasavel.capsule.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;

/**
 * The app's own settings, opened by the main screen's left button on the settings tab: the
 * profile, the account and its security, and feedback.
 */
public class SystemSettingsActivity extends BaseActivity {

    private HolderBean mCurrentHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_settings, R.string.main_title_system_settings, true);
        // Binds the @OnClick handler below to the three rows; it must run after setContentView so
        // that those views exist.
        ViewUtils.inject(this);
        // The extra may be absent, so the field can stay null.
        mCurrentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
    }

    @OnClick({R.id.my_info, R.id.account_safe, R.id.feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_info:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.account_safe:
                Intent intent = new Intent(this, AccountManageActivity.class);
                // With no holder, the account screen receives 0 as the holder id instead of
                // failing.
                intent.putExtra("holder_id", mCurrentHolder != null ? mCurrentHolder.getHolderId() : 0L);
                startActivity(intent);
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }
}
