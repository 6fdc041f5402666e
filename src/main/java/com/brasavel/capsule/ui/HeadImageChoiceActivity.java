/*
 * Shows a three-button menu and reports the choice only through the result code: 2 for taking a
 * picture, 3 for choosing from photos, 1 for dismiss. Each button finishes the activity at once.
 */
package com.brasavel.capsule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;

public class HeadImageChoiceActivity extends Activity {
    @ViewInject(R.id.button_take_picture)
    private Button           takePicButton;

    @ViewInject(R.id.button_choice_from_photo)
    private Button           choicePicButton;

    @ViewInject(R.id.button_dismiss)
    private Button           dismissButton;

    /**
     * The starting intent is handed back unchanged as the result data, so the caller receives its
     * own extras again.
     */
    Intent                   intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_popupmenu);
        ViewUtils.inject(this);

        intent = getIntent();
    }

    @OnClick(value = { R.id.button_take_picture, R.id.button_choice_from_photo,
            R.id.button_dismiss })
    public void onClick(View v) {

        // Leaving by the back button sets none of these codes, so the caller sees the platform's
        // default canceled result.
        switch (v.getId()) {
        // Take picture
            case R.id.button_take_picture:
                setResult(2,
                        intent);
                finish();
                break;
            // Choice pictures
            case R.id.button_choice_from_photo:
                setResult(3,
                        intent);
                finish();
                break;
            // Close
            case R.id.button_dismiss:
                setResult(1,
                        intent);
                finish();
                break;
            default:
                break;
        }
    }

}
