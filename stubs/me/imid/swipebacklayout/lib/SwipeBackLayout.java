// Stand-in for SwipeBackLayout: a FrameLayout put around an activity's content that lets a drag
// from the tracked edge slide the content away and finish the activity. Dragging is done by
// androidx.customview.widget.ViewDragHelper.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Paints no edge shadow or dimming scrim and reports no swipe events, unlike the library, which
 * draws a shadow beside the dragged content and a scrim over what lies behind.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /** Released past this fraction of the width, the content slides out and the activity ends. */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContent;
    private boolean mEnable = true;
    private int mEdgeFlags = EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Moves the decor child that holds the content into this layout and puts this in its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        while (content != null && content.getParent() != decor) {
            content = content.getParent() instanceof View ? (View) content.getParent() : null;
        }
        if (content == null || content == this) {
            return;
        }
        int index = decor.indexOfChild(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = content;
        decor.addView(this, index, lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContent == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContent && mDragHelper.isEdgeTouched(mEdgeFlags, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int target = xvel > mDragHelper.getMinVelocity() || child.getLeft() > getWidth() * FINISH_FRACTION ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            if (left >= getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
