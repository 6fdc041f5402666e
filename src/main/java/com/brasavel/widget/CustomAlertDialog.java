/*
 * Inflates the custom_alert_dialog layout in the dw_dialog style and offers chained setters for
 * its title, message and button texts. The left button only dismisses; the right one calls
 * onRightBtnClick, which the subclass implements and which must dismiss the dialog itself if it
 * should close.
 */
package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasavel.capsule.R;

/**
 * A title, a message and two buttons: the left one closes the dialog, the right one calls
 * onRightBtnClick.
 */
public abstract class CustomAlertDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMsg;
    private final Button mLeftBtn;
    private final Button mRightBtn;

    public CustomAlertDialog(Context context) {
        super(context, R.style.dw_dialog);
        setContentView(R.layout.custom_alert_dialog);
        mTitle = findViewById(R.id.custom_dialog_title);
        mMsg = findViewById(R.id.custom_dialog_msg);
        mLeftBtn = findViewById(R.id.custom_dialog_left);
        mRightBtn = findViewById(R.id.custom_dialog_right);
        mLeftBtn.setOnClickListener(v -> dismiss());
        mRightBtn.setOnClickListener(v -> onRightBtnClick());
    }

    /**
     * The dialog stays open after this call unless the implementation dismisses it.
     */
    public abstract void onRightBtnClick();

    public CustomAlertDialog setCusTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        mMsg.setText(resId);
        // The message view is made visible only here, so a dialog without setMsg keeps the
        // visibility its layout gives it.
        mMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setLeftBtnText(int resId) {
        mLeftBtn.setText(resId);
        return this;
    }

    public CustomAlertDialog setRightBtnText(int resId) {
        mRightBtn.setText(resId);
        return this;
    }
}
