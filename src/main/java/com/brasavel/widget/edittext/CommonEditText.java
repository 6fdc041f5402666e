/*
 * Builds a horizontal row holding a single-line text field, which takes all spare width, and a
 * centred text button after it. The layout's hint and inputType attributes go to the field, and
 * the styleable rightText sets the button's text and whether it shows at all. The public methods
 * pass text, input type, enabled state and watchers through to the inner field, and a right-view
 * listener to the button.
 */
package com.brasavel.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavel.capsule.R;

/**
 * A text field with an optional button on its right (shown when the layout gives rightText). It
 * takes android:hint and android:inputType for its field.
 */
public class CommonEditText extends LinearLayout {
    private final EditText mEditText;
    private final TextView mRightButton;

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        mRightButton = new TextView(context);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setPadding(24, 12, 24, 12);
        mRightButton.setTextColor(context.getColor(R.color.track_white));
        // The two standard attributes are read by their index in this array: 0 is hint and 1 is
        // inputType.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        mEditText.setHint(a.getText(0));
        // inputType is applied only when the layout sets it, so otherwise the field keeps the
        // EditText default.
        if (a.hasValue(1)) {
            mEditText.setInputType(a.getInt(1, 0));
        }
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.CommonEditText);
        CharSequence rightText = a.getText(R.styleable.CommonEditText_rightText);
        a.recycle();
        mRightButton.setText(rightText);
        // Without rightText the button is GONE and takes no space, so the field's weight gives it
        // the whole row.
        mRightButton.setVisibility(rightText == null ? GONE : VISIBLE);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public interface CommonTextWatcher extends TextWatcher {
    }

    public interface OnCommonRightViewClickListener {
        void onClick(View v);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the field follows the new state; the right button keeps its own enabled state.
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setOnRightViewClickListener(final OnCommonRightViewClickListener listener) {
        // Each click on the button reaches the listener with the button as its view.
        mRightButton.setOnClickListener(listener::onClick);
    }
}
