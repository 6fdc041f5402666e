/*
 * Builds the form in code: one period field and seven day checkboxes. Saving packs the checkbox
 * states into a seven-character string and returns it together with the trimmed period.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brasavel.bean.ClassModelBean;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.constants.Extras;

/**
 * One class-mode slot: its time period ("08:00-09:00") and repeat days, returned under
 * Extras.TIME_PERIOD and Extras.REPEAT_TIME (seven flags, Monday first) when saved. An edited
 * slot (Extras.CLASS_MODE_BEAN, Sunday first) starts from its values.
 */
public class AddClassModelActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPeriod;
    /**
     * Index 0 is Monday and index 6 is Sunday, matching the returned flag string.
     */
    private final CheckBox[] mDays = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        mPeriod = new EditText(this);
        mPeriod.setId(R.id.class_model_period);
        mPeriod.setHint(R.string.class_model_period_hint);
        form.addView(mPeriod);
        // Needs at least seven names, indexed in the same order as mDays.
        String[] names = getResources().getStringArray(R.array.wiky_week_days_short);
        // A new slot starts with every day unchecked.
        String repeat = "0000000";
        ClassModelBean bean = (ClassModelBean) getIntent().getSerializableExtra(Extras.CLASS_MODE_BEAN);
        if (bean != null) {
            mPeriod.setText(bean.getTimePeriod());
            // Moves the leading Sunday flag to the end to get Monday-first order. For example,
            // "1000001" (Sunday and Saturday) becomes "0000011", which checks the last two boxes.
            // The expression is expected to have seven characters.
            repeat = bean.getRepeatExpression().substring(1) + bean.getRepeatExpression().charAt(0);
        }
        for (int i = 0; i < 7; i++) {
            mDays[i] = new CheckBox(this);
            mDays[i].setText(names[i]);
            mDays[i].setChecked(repeat.charAt(i) == '1');
            form.addView(mDays[i]);
        }
        setContentView(form, bean == null ? R.string.add : R.string.edit, MODE_TEXT, R.string.save, this, true);
    }

    @Override
    public void onClick(View v) {
        // Reads the boxes in Monday-first order; for example, Monday and Friday checked gives
        // "1000100".
        StringBuilder repeat = new StringBuilder();
        for (CheckBox day : mDays) {
            repeat.append(day.isChecked() ? '1' : '0');
        }
        // The period is returned as typed, with only the surrounding spaces removed.
        setResult(RESULT_OK, new Intent()
                .putExtra(Extras.TIME_PERIOD, mPeriod.getText().toString().trim())
                .putExtra(Extras.REPEAT_TIME, repeat.toString()));
        finish();
    }
}
