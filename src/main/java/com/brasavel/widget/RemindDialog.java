package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.brasavel.capsule.R;

/**
 * A short notice in a dialog, which the caller dismisses.
 */
public class RemindDialog extends Dialog {
    private final TextView mMessage;

    public RemindDialog(Context context) {
        super(context);
        mMessage = new TextView(context);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        mMessage.setPadding(pad, pad, pad, pad);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextColor(context.getResources().getColor(R.color.black));
        setContentView(mMessage);
    }

    public void show(String message) {
        mMessage.setText(message);
        show();
    }
}
