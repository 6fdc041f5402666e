/*
 * Builds the dialog's whole view in code from a Builder's settings: a title, an EditText with
 * optional hint, input type, gravity, length cap and filter of forbidden characters, and up to two
 * buttons. The Builder's setters record values, and create() passes the builder to the private
 * constructor, which reads them once. A button with a listener hands this dialog and its BUTTON_
 * constant to the listener and leaves closing to it; a button without one simply dismisses.
 * getCurrentText and setCurrentText read and replace the field's text after creation.
 */
package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, one text field and two buttons; the buttons' listeners get this
 * dialog and close it themselves.
 */
public class TextEditDialog extends Dialog {
    private final EditText mEdit;

    private TextEditDialog(Builder b) {
        super(b.context);
        Context context = b.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(b.title);
        title.setTextSize(18);
        root.addView(title);
        mEdit = new EditText(context);
        mEdit.setText(b.defaultText);
        // Zero means unset for the hint, the input type and the button texts, so a resource id or
        // type of 0 keeps the default.
        if (b.hintRes != 0) {
            mEdit.setHint(b.hintRes);
        }
        if (b.inputType != 0) {
            mEdit.setInputType(b.inputType);
        }
        mEdit.setGravity(b.gravity);
        List<InputFilter> filters = new ArrayList<>();
        // A max length of zero or less adds no cap.
        if (b.maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(b.maxLength));
        }
        if (b.limit != null) {
            final String limit = b.limit;
            // Every match of the expression is removed from each typed or pasted chunk; with limit
            // "[0-9]", typing a1b gives ab.
            filters.add((source, start, end, dest, dstart, dend) ->
                    source.subSequence(start, end).toString().replaceAll(limit, ""));
        }
        // setFilters replaces any filters the EditText had, so this list must hold every filter
        // wanted.
        mEdit.setFilters(filters.toArray(new InputFilter[0]));
        root.addView(mEdit);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Negative is added first, so at the end of the row it sits left of positive.
        addButton(buttons, b.negativeRes, b.negative, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, b.positiveRes, b.positive, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout parent, int textRes, final OnClickListener listener, final int which) {
        // A button with no text resource is not added at all.
        if (textRes == 0) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(textRes);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(TextEditDialog.this, which);
            } else {
                dismiss();
            }
        });
        parent.addView(button);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public String getCurrentText() {
        return mEdit.getText().toString();
    }

    public void setCurrentText(String text) {
        mEdit.setText(text);
        // Puts the cursor at the end of the new text.
        mEdit.setSelection(mEdit.getText().length());
    }

    /** Builds the dialog. */
    public static class Builder {
        private final Context context;
        private String title;
        private String defaultText;
        private int hintRes;
        private String limit;
        private int maxLength;
        private int inputType;
        /**
         * Text is start-aligned unless setGravity is called.
         */
        private int gravity = Gravity.START;
        private int positiveRes;
        private int negativeRes;
        private OnClickListener positive;
        private OnClickListener negative;

        /**
         * Package-private: outside code gets a builder through TextEditDialog.builder.
         */
        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDefaultText(String text) {
            this.defaultText = text;
            return this;
        }

        public Builder setHintText(int hintRes) {
            this.hintRes = hintRes;
            return this;
        }

        /** A regular expression of the characters that cannot be typed. */
        public Builder setLimit(String limit) {
            this.limit = limit;
            return this;
        }

        public Builder setMaxlength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            this.positiveRes = textRes;
            this.positive = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            this.negativeRes = textRes;
            this.negative = listener;
            return this;
        }

        public TextEditDialog create() {
            return new TextEditDialog(this);
        }
    }
}
