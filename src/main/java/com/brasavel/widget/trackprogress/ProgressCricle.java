/*
 * Draws a full grey ring and, over it, a blue arc whose sweep setCurrentAngle derives from a
 * current value out of a max. onDraw only reads that stored sweep, and setCurrentAngle invalidates
 * the view so the new arc is drawn.
 */
package com.brasavel.widget.trackprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as tracking time passes: current of max.
 */
public class ProgressCricle extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mSweep;

    public ProgressCricle(Context context) {
        this(context, null);
    }

    public ProgressCricle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 3dp thick, converted to pixels with the screen density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.rgb(0xdd, 0xe3, 0xea));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x2a, 0x8c, 0xf0));
    }

    public void setCurrentAngle(long current, long max) {
        // Current is clamped to 0..max before scaling, so the sweep stays within 0..360. For
        // example, 30 of 120 gives 90 degrees, and 150 of 120 gives 360. A max of zero or less
        // gives an empty arc instead of a division by zero.
        mSweep = max <= 0 ? 0 : 360f * Math.max(0, Math.min(current, max)) / max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole ring
        // inside the view.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mTrackPaint);
        // Starting at -90 degrees puts the arc's start at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(mBounds, -90, mSweep, false, mProgressPaint);
    }
}
