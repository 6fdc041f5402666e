/*
 * Keeps at most one progress dialog in the static sProgress, remembered with the context that
 * opened it. showProgress first closes the current dialog if that same context owns it, then
 * builds and shows a new one the user cannot cancel. Each dismissProgress overload closes the
 * dialog only for its owner; the overloads with a message then show that message as a toast.
 */
package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavel.utils.ToastUtil;

/**
 * The one progress dialog that a screen shows while a request runs. Showing another replaces it;
 * dismissing with a message closes it and shows the message.
 */
public class ProgressHUD extends Dialog {
    private static ProgressHUD sProgress;
    private final Context mOwner;

    private ProgressHUD(Context context, String message) {
        super(context);
        mOwner = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
    }

    public static void showProgress(Context context, String message) {
        dismissProgress(context);
        sProgress = new ProgressHUD(context, message);
        sProgress.show();
    }

    public static void showProgress(Context context, int resId) {
        showProgress(context, context.getString(resId));
    }

    public static void dismissProgress(Context context) {
        // Matched by identity, so a dialog opened from another screen's context is left alone.
        if (sProgress != null && sProgress.mOwner == context) {
            if (sProgress.isShowing()) {
                sProgress.dismiss();
            }
            // Cleared even when already hidden, so the next show starts fresh.
            sProgress = null;
        }
    }

    public static void dismissProgress(Context context, boolean success, String message) {
        dismissProgress(context);
        // A null message shows no toast, but the dialog is closed either way.
        if (message != null) {
            ToastUtil.show(context, message);
        }
    }

    public static void dismissProgress(Context context, boolean success, int resId) {
        dismissProgress(context, success, context.getString(resId));
    }
}
