/*
 * Draws a full track ring and, over it, a round-capped arc that sweeps mProgress percent of 360
 * degrees clockwise from the top. setProgressWithAnimation animates mProgress from its current
 * value to the target and redraws on each animation frame.
 */
package com.brasavel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brasavel.capsule.R;

/**
 * A ring that fills clockwise from the top to a percentage.
 */
public class CircularProgressBar extends View {
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * The percentage, 0 to 100, drawn last; the next animation starts from it.
     */
    private float mProgress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight dp, so the ring keeps the same thickness on screens of any density.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(getResources().getColor(R.color.main_progress_track));
        mBar.setStyle(Paint.Style.STROKE);
        mBar.setStrokeWidth(stroke);
        mBar.setStrokeCap(Paint.Cap.ROUND);
        mBar.setColor(getResources().getColor(R.color.main_progress_bar));
    }

    /** Moves the ring to the percentage (0 to 100) over the duration in milliseconds. */
    public void setProgressWithAnimation(float percent, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            mProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBar.getStrokeWidth() / 2;
        // Inset by half the stroke so the stroke's outer edge stays inside the view.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrack);
        // -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees to three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mBar);
    }
}
