/*
 * Draws a bar chart from three inputs that setValue copies: the x labels in order, a value for
 * each label, and the y tick values. onDraw draws each tick as a line with its number at the left,
 * then one bar per label, centred in an equal slot, with the label text under it.
 */
package com.brasavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasavel.capsule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bar chart of steps per day: one bar per x label, its height the label's value on the y
 * axis's scale (the last y value is the top).
 */
public class SportActivityChartView extends View {
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLine = new Paint();
    /**
     * Values by x label; a label with no entry draws a bar of zero height.
     */
    private Map<String, Integer> mValue = new HashMap<>();
    private List<String> mXValue = new ArrayList<>();
    private List<Integer> mYValue = new ArrayList<>();

    public SportActivityChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBar.setColor(getResources().getColor(R.color.main_progress_bar));
        mText.setColor(getResources().getColor(R.color.main_text_gray));
        mText.setTextSize(10 * density);
        mLine.setColor(getResources().getColor(R.color.divider));
    }

    public void setValue(Map<String, Integer> value, List<String> xValue, List<Integer> yValue) {
        mValue = new HashMap<>(value);
        mXValue = new ArrayList<>(xValue);
        mYValue = new ArrayList<>(yValue);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mXValue.isEmpty()) {
            return;
        }
        // Space at the left for tick numbers of up to five digits.
        float left = mText.measureText("00000") + 4;
        float bottom = getHeight() - mText.getTextSize() - 4;
        float top = mText.getTextSize();
        // The last y tick sets the top of the scale, floored at 1 so the divisions below never
        // divide by zero.
        int max = mYValue.isEmpty() ? 1 : Math.max(1, mYValue.get(mYValue.size() - 1));
        for (Integer y : mYValue) {
            // With bottom 200, top 20 and max 1000, tick 500 lands at 200 - 180 * 500 / 1000 =
            // 110.
            float py = bottom - (bottom - top) * y / max;
            canvas.drawLine(left, py, getWidth(), py, mLine);
            canvas.drawText(String.valueOf(y), 0, py, mText);
        }
        // The plot width split equally among the labels; each bar is half a slot wide.
        float slot = (getWidth() - left) / mXValue.size();
        for (int i = 0; i < mXValue.size(); i++) {
            String x = mXValue.get(i);
            Integer v = mValue.get(x);
            float cx = left + slot * i + slot / 2;
            // Values above max are cut to the top of the scale.
            float height = (bottom - top) * Math.min(v == null ? 0 : v, max) / max;
            canvas.drawRect(cx - slot / 4, bottom - height, cx + slot / 4, bottom, mBar);
            canvas.drawText(x, cx - mText.measureText(x) / 2, getHeight() - 2, mText);
        }
    }
}
