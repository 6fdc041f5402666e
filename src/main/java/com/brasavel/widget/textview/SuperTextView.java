/*
 * Builds a horizontal row holding a column of three left texts, then a right text and a check box,
 * all created in code. The text views start hidden, and each setter shows its view only for
 * non-empty text. Layout attributes set the middle left text, the right text and whether the check
 * box shows. Divider lines are drawn in onDraw once a margin is set, and check box clicks go to
 * the optional listener.
 */
package com.brasavel.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavel.capsule.R;

/**
 * A settings row: texts on the left (top, middle, bottom), a text and an optional check box on the
 * right, and divider lines above and below whose side margins can be set.
 */
public class SuperTextView extends LinearLayout {
    private final TextView mLeftTopTv;
    private final TextView mLeftTv;
    private final TextView mLeftBottomTv;
    private final TextView mRightTv;
    private final CheckBox mCheckBox;
    private final Paint mLinePaint = new Paint();
    /**
     * -1 means no line is drawn. Any value of 0 or more is the side margin in dp and turns the
     * line on.
     */
    private int mTopLineMargin = -1;
    private int mBottomLineMargin = -1;
    private OnSuperTextViewClickListener mListener;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A layout with no background may skip onDraw; this call makes sure onDraw runs, so the
        // dividers are drawn.
        setWillNotDraw(false);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        // The texts are added in this order, so the column reads top, middle, bottom.
        mLeftTopTv = text(left, 14);
        mLeftTv = text(left, 16);
        mLeftBottomTv = text(left, 12);
        addView(left, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The right text is added after the left column and before the check box, so it sits
        // between them.
        mRightTv = text(this, 14);
        mCheckBox = new CheckBox(context);
        addView(mCheckBox);
        // CheckBox toggles before it calls its click listener, so getCbisChecked inside the
        // callback already returns the new state.
        mCheckBox.setOnClickListener(v -> {
            if (mListener != null) {
                // Inside the lambda, this is the SuperTextView itself, so the listener gets the
                // whole row.
                mListener.onRightChoeckBoxClick(this);
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        setLeftString(a.getString(R.styleable.SuperTextView_sLeftTextString));
        setRightString(a.getString(R.styleable.SuperTextView_sRightTextString));
        // The check box stays hidden unless the attribute is true.
        mCheckBox.setVisibility(a.getBoolean(R.styleable.SuperTextView_sRightCheckBoxShow, false) ? VISIBLE : GONE);
        a.recycle();
        mLinePaint.setColor(Color.LTGRAY);
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setVisibility(GONE);
        parent.addView(tv);
        return tv;
    }

    private static void set(TextView tv, String text) {
        tv.setText(text);
        // Both null and empty text hide the view.
        tv.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeftString(String text) {
        set(mLeftTv, text);
        // The middle text also labels the check box for accessibility services.
        mCheckBox.setContentDescription(text);
    }

    public void setLeftTopString(String text) {
        set(mLeftTopTv, text);
    }

    public void setLeftBottomString(String text) {
        set(mLeftBottomTv, text);
    }

    public void setRightString(String text) {
        set(mRightTv, text);
    }

    /**
     * When no text was set, this returns an empty string, even though the view is hidden.
     */
    public String getRightString() {
        return mRightTv.getText().toString();
    }

    public void setLeftTVColor(int color) {
        mLeftTv.setTextColor(color);
    }

    public void setLeftTopTVColor(int color) {
        mLeftTopTv.setTextColor(color);
    }

    public void setLeftBottomTVColor(int color) {
        mLeftBottomTv.setTextColor(color);
    }

    public void setRightTVColor(int color) {
        mRightTv.setTextColor(color);
    }

    public void setCbChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public boolean getCbisChecked() {
        return mCheckBox.isChecked();
    }

    public void setRightCheckboxIsClickable(boolean clickable) {
        mCheckBox.setClickable(clickable);
    }

    public void setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        mListener = listener;
    }

    /** Side margin of the top divider in dp; the row draws the line from then on. */
    public void setTopLineMargin(int dp) {
        mTopLineMargin = dp;
        invalidate();
    }

    public void setBottomLineMargin(int dp) {
        mBottomLineMargin = dp;
        invalidate();
    }

    public void setBothLineMargin(int dp) {
        mTopLineMargin = dp;
        mBottomLineMargin = dp;
        invalidate();
    }

    /** The row's own outer margins, in pixels. */
    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins apply only when the parent gave margin-capable layout params; before the view is
        // attached the params may be null, and then nothing changes.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(left, top, right, bottom);
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mTopLineMargin >= 0) {
            // For example, margin 16 at density 2 on a 720 px row draws the line from x 32 to 688
            // at y 0.
            canvas.drawLine(mTopLineMargin * density, 0, getWidth() - mTopLineMargin * density, 0, mLinePaint);
        }
        if (mBottomLineMargin >= 0) {
            // The line is one pixel above the bottom edge so that it falls inside the view's
            // bounds.
            float y = getHeight() - 1;
            canvas.drawLine(mBottomLineMargin * density, y, getWidth() - mBottomLineMargin * density, y, mLinePaint);
        }
    }

    /** Told when the user taps the right check box (after it has toggled). */
    public static class OnSuperTextViewClickListener {
        /**
         * The default does nothing, so a subclass overrides only this method when it wants the
         * callback.
         */
        public void onRightChoeckBoxClick(SuperTextView superTextView) {
        }
    }
}
