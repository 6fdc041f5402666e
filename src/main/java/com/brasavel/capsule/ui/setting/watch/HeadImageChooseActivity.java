/*
 * Builds a four-column grid in code with one ImageView per avatar, taken from one of two
 * seven-drawable sets picked by the isBabyweiK7 extra. The icon at the HeadImage index is marked
 * selected. Tapping an icon returns its index under HEAD_IAMGE_RESULT_CODE and closes the screen.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;

/**
 * The seven member avatars (the K7 set when "isBabyweiK7"), "HeadImage" the current one: the one
 * tapped goes back under BACK_IMAGE.
 */
public class HeadImageChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sets list their drawables in the same slot order, so a returned index names the
        // same slot whichever set is shown.
        int[] icons = getIntent().getBooleanExtra("isBabyweiK7", false)
                ? new int[]{R.drawable.avatar_2_def, R.drawable.avatar_2_1, R.drawable.avatar_2_2, R.drawable.avatar_2_3,
                R.drawable.avatar_2_4, R.drawable.avatar_2_holder_boy, R.drawable.avatar_2_holder_girl}
                : new int[]{R.drawable.avatar_1_def, R.drawable.avatar_1_1, R.drawable.avatar_1_2, R.drawable.avatar_1_3,
                R.drawable.avatar_1_4, R.drawable.avatar_1_holder_boy, R.drawable.avatar_1_holder_girl};
        // Defaults to 0, the first icon; an index outside 0 to 6 leaves no icon selected.
        int current = getIntent().getIntExtra("HeadImage", 0);
        GridLayout grid = new GridLayout(this);
        // Four columns lay the seven icons out as one row of four and one of three.
        grid.setColumnCount(4);
        for (int i = 0; i < icons.length; i++) {
            // Copied into a final local so each click listener keeps its own index, not the loop
            // variable.
            final int chosen = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(icons[i]);
            icon.setPadding(16, 16, 16, 16);
            icon.setSelected(i == current);
            icon.setContentDescription(String.valueOf(i));
            icon.setOnClickListener(v -> {
                // The index goes back, not the drawable id.
                setResult(AddAndSetMemberActivity.HEAD_IAMGE_RESULT_CODE, new Intent().putExtra(AddAndSetMemberActivity.BACK_IMAGE, chosen));
                finish();
            });
            grid.addView(icon);
        }
        setContentView(grid, R.string.head_image_title);
    }
}
