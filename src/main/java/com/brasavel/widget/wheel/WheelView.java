/*
 * Draws mVisibleItems rows of adapter text centred on mCurrentItem and moves that item on vertical
 * drags. setCurrentItem is the one path that changes the current item. onTouchEvent turns drag
 * distance into whole rows and calls it, and it wraps or rejects the index, notifies the listeners
 * and redraws. The view's height is the row height times the visible row count, so changing either
 * requests a new layout.
 */
package com.brasavel.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item in the middle between its neighbours; dragging up or
 * down moves the current item one row per item height, wrapping round when cyclic.
 */
public class WheelView extends View {
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mTextSize = 40;
    private int mItemHeight = 60;
    private float mDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /** Text size of the items and the height of one row, in pixels. */
    public void setTextSize(int textSize, int itemHeight) {
        mTextSize = textSize;
        // A row is never shorter than the text; for example, setTextSize(50, 40) gives 50-pixel
        // rows.
        mItemHeight = Math.max(itemHeight, textSize);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to the item (wrapping when cyclic, ignored when out of range) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Returning here also keeps the wrap below from taking a modulo by zero.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range, including negative indexes: with 10 items, -3 becomes 7 and 12
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners are iterated over a copy, so one may add a listener while being notified.
            for (OnWheelChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the defaults the height is 60 × 5 = 300 pixels.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight * mVisibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        mPaint.setTextSize(mTextSize);
        for (int row = 0; row < mVisibleItems; row++) {
            // With 5 rows and current item 7, the rows show items 5 to 9, and row 2 is the middle
            // one drawn in black.
            int index = mCurrentItem + row - mVisibleItems / 2;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(row == mVisibleItems / 2 ? Color.BLACK : Color.GRAY);
            // The baseline sits half the text size below the row's centre. For a 60-pixel row and
            // 40-pixel text, row 1 gets y = 60 + 50 = 110.
            float y = row * mItemHeight + (mItemHeight + mTextSize) / 2f;
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Consuming the down event is what makes the later move events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives positive rows and later items. The cast drops any
                // partial row: a 130-pixel drag over 60-pixel rows moves 2 rows, and mDownY shifts
                // by 120 so the remaining 10 pixels count toward the next row.
                int rows = (int) ((mDownY - event.getY()) / mItemHeight);
                if (rows != 0) {
                    mDownY -= rows * mItemHeight;
                    setCurrentItem(mCurrentItem + rows);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
