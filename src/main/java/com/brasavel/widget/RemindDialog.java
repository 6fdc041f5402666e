package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A short notice in a dialog, for example that the watch is about to call back. show(text)
 * sets the text and shows it; the caller dismisses it.
 */
public class RemindDialog extends Dialog {
    private final TextView mText;

    public RemindDialog(Context context) {
        super(context);
        mText = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        setContentView(mText);
    }

    public void show(String text) {
        mText.setText(text);
        show();
    }
}
