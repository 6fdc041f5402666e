package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The picker dialog of the frequency and time screens: the caller's content view in the given theme.
 */
public class LocationFrequenyDialog extends Dialog {

    public LocationFrequenyDialog(Context context, int themeResId, View content) {
        super(context, themeResId);
        setContentView(content);
    }
}
