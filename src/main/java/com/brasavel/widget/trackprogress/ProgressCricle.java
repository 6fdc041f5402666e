package com.brasavel.widget.trackprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brasavel.capsule.R;

/**
 * The tracking countdown's ring: the part of the time gone, clockwise from the top.
 */
public class ProgressCricle extends View {
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mAngle;

    public ProgressCricle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(getResources().getColor(R.color.main_progress_track));
        mBar.setStyle(Paint.Style.STROKE);
        mBar.setStrokeWidth(stroke);
        mBar.setColor(getResources().getColor(R.color.main_progress_bar));
    }

    /** Draws current out of max as the ring's angle. */
    public void setCurrentAngle(long current, long max) {
        mAngle = max <= 0 ? 0 : Math.min(360f, 360f * current / max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBar.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrack);
        canvas.drawArc(mOval, -90, mAngle, false, mBar);
    }
}
