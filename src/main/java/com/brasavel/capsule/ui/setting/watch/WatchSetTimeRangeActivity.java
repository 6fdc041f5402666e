/*
 * Builds the form in code as a state box, start and end fields and seven day boxes, then requests
 * the current range for the type. The GET answer fills the form and sets mSaved. Saving packs the
 * day boxes into a seven-character repeat string and posts it with the other fields. A successful
 * save takes the state from param and leaves through onBackPressed, which returns mSaved. A failed
 * call of either kind puts the box back to mSaved.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.widget.ProgressHUD;

import java.util.Map;

/**
 * Class time ("type" 0) or special time ("type" 1): its on/off box, start and end time and repeat
 * days (Sunday first), loaded from the server and saved there. The saved state goes back to the
 * caller under WatchSettingActivity.EXTRA_BOOLEAN.
 */
public class WatchSetTimeRangeActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mState;
    private EditText mStart;
    private EditText mEnd;
    private final CheckBox[] mDays = new CheckBox[7];
    /**
     * 0 selects the class-time calls; any other value selects the special-time calls.
     */
    private int mType;
    private long mUserId;
    private long mHolderId;
    /**
     * Only the special-time save sends this value. It comes from the last GET answer and stays 0
     * until one carries it.
     */
    private int mFrequency;
    /**
     * The state last confirmed by the server; it goes back to the caller and restores the box
     * after a failed call.
     */
    private boolean mSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 0);
        // The current_holder extra must be present, since a null here fails at getHolderId.
        mHolderId = ((HolderBean) getIntent().getSerializableExtra("current_holder")).getHolderId();
        mUserId = App.getUser(this).getId();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        mState = new CheckBox(this);
        mState.setId(R.id.time_range_state);
        mState.setText(R.string.opened);
        form.addView(mState);
        mStart = new EditText(this);
        mStart.setId(R.id.time_range_start);
        mStart.setHint(R.string.time_range_start_hint);
        form.addView(mStart);
        mEnd = new EditText(this);
        mEnd.setId(R.id.time_range_end);
        mEnd.setHint(R.string.time_range_end_hint);
        form.addView(mEnd);
        // The array needs at least seven entries, Sunday first, to match the order of the repeat
        // string.
        String[] names = getResources().getStringArray(R.array.week_days_short);
        for (int i = 0; i < 7; i++) {
            mDays[i] = new CheckBox(this);
            mDays[i].setText(names[i]);
            form.addView(mDays[i]);
        }
        // Passes this activity, whose onClick saves, together with the save label.
        setContentView(form, mType == 0 ? R.string.disbale_when_in_class : R.string.special_time, MODE_TEXT, R.string.save, this, true);
        // The GET starts only after the views exist, because onApiResult writes into them.
        if (mType == 0) {
            SWHttpApi.getHodlerDisableInClass(this, mUserId, mHolderId);
        } else {
            SWHttpApi.getHodlerCareTimeRange(this, mUserId, mHolderId);
        }
    }

    @Override
    public void onClick(View v) {
        // One character per box in mDays order; for example, only Sunday and Saturday checked
        // gives "1000001".
        StringBuilder repeat = new StringBuilder();
        for (CheckBox day : mDays) {
            repeat.append(day.isChecked() ? '1' : '0');
        }
        // The times are sent as typed, only trimmed; they are not checked here.
        String start = mStart.getText().toString().trim();
        String end = mEnd.getText().toString().trim();
        // The progress stays up until onApiResult dismisses it, on success or failure.
        ProgressHUD.showProgress(this, R.string.submit);
        if (mType == 0) {
            SWHttpApi.setHolderDisbaleInClass(this, mUserId, mHolderId, start, end, repeat.toString(), mState.isChecked());
        } else {
            SWHttpApi.setHolderCareTimeRange(this, mUserId, mHolderId, start, end, repeat.toString(), mFrequency, mState.isChecked());
        }
    }

    @Override
    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {
        if (!succ) {
            // A refused save keeps the stored state.
            mState.setChecked(mSaved);
            ProgressHUD.dismissProgress(this, false, message);
        } else if (function == ApiEnum.GET_DISABLE_IN_CLASS || function == ApiEnum.GET_CARE_TIME_RANGE) {
            // The answer is read as a map with the keys status, amSec, pmSec, repeatExpression and
            // frequency.
            Map<?, ?> range = (Map<?, ?>) result.getObject();
            // Any value but Boolean.TRUE, including a missing key, counts as off.
            mSaved = Boolean.TRUE.equals(range.get("status"));
            mState.setChecked(mSaved);
            mStart.setText((String) range.get("amSec"));
            mEnd.setText((String) range.get("pmSec"));
            String repeat = (String) range.get("repeatExpression");
            // A null string leaves the day boxes as they are; a string shorter than seven
            // characters throws at charAt.
            for (int i = 0; repeat != null && i < 7; i++) {
                mDays[i].setChecked(repeat.charAt(i) == '1');
            }
            // Taken only when present, so an answer without frequency keeps the previous value.
            if (range.get("frequency") != null) {
                mFrequency = ((Number) range.get("frequency")).intValue();
            }
        } else {
            ProgressHUD.dismissProgress(this);
            // param becomes the confirmed state; a null param would fail on unboxing.
            mSaved = (Boolean) param;
            // Leaving through onBackPressed puts mSaved into the result before the screen closes.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit by back, including the one after a save, returns the last confirmed state
        // with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra(WatchSettingActivity.EXTRA_BOOLEAN, mSaved));
        super.onBackPressed();
    }
}
