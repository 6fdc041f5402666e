package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * Class time ("type" 0) or special time ("type" 1): its on/off box, returned to the caller under
 * WatchSettingActivity.EXTRA_BOOLEAN when the user goes back.
 */
public class WatchSetTimeRangeActivity extends BaseActivity {
    private CheckBox mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra("type", 0) == 0 ? R.string.disbale_when_in_class : R.string.special_time;
        mState = new CheckBox(this);
        mState.setId(R.id.time_range_state);
        mState.setText(R.string.opened);
        setContentView(mState, title);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(WatchSettingActivity.EXTRA_BOOLEAN, mState.isChecked()));
        super.onBackPressed();
    }
}
