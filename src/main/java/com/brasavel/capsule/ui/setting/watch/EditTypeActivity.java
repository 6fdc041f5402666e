/*
 * Lists one radio button per member type; tapping one returns its index and closes the screen.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The member type (0 or 1, "type" the current one): the one tapped goes back under BACK_TYPE.
 */
public class EditTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // When "type" is missing, -1 matches no index, so no button starts checked.
        int current = getIntent().getIntExtra("type", -1);
        int[] labels = {R.string.member_type0, R.string.member_type1};
        // The type value returned is the label's index, 0 or 1.
        for (int type = 0; type < labels.length; type++) {
            final int chosen = type;
            RadioButton row = new RadioButton(this);
            row.setText(labels[type]);
            row.setChecked(type == current);
            row.setOnClickListener(v -> {
                // Uses TYPE_RESULT_CODE instead of RESULT_OK, so the caller must check for that
                // code.
                setResult(AddAndSetMemberActivity.TYPE_RESULT_CODE, new Intent().putExtra(AddAndSetMemberActivity.BACK_TYPE, chosen));
                finish();
            });
            list.addView(row);
        }
        setContentView(list, R.string.member_type_title);
    }
}
