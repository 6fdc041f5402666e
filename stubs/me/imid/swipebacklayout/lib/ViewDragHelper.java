// Stand-in for SwipeBackLayout's ViewDragHelper: a thin wrapper that hands all drag tracking to
// androidx.customview.widget.ViewDragHelper, adapting this Callback to the androidx one.
package me.imid.swipebacklayout.lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewDragHelper {
    public static final int EDGE_LEFT = androidx.customview.widget.ViewDragHelper.EDGE_LEFT;

    /**
     * Only the capture, clamp and drag-range hooks exist and reach androidx; the library's
     * Callback also has onViewReleased, onViewPositionChanged, onViewDragStateChanged and edge
     * events, which this stub neither declares nor forwards.
     */
    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }
    }

    private final androidx.customview.widget.ViewDragHelper mHelper;

    private ViewDragHelper(androidx.customview.widget.ViewDragHelper helper) {
        mHelper = helper;
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, final Callback cb) {
        return new ViewDragHelper(androidx.customview.widget.ViewDragHelper.create(forParent, sensitivity,
                new androidx.customview.widget.ViewDragHelper.Callback() {
                    @Override
                    public boolean tryCaptureView(View child, int pointerId) {
                        return cb.tryCaptureView(child, pointerId);
                    }

                    @Override
                    public int clampViewPositionHorizontal(View child, int left, int dx) {
                        return cb.clampViewPositionHorizontal(child, left, dx);
                    }

                    @Override
                    public int clampViewPositionVertical(View child, int top, int dy) {
                        return cb.clampViewPositionVertical(child, top, dy);
                    }

                    @Override
                    public int getViewHorizontalDragRange(View child) {
                        return cb.getViewHorizontalDragRange(child);
                    }

                    @Override
                    public int getViewVerticalDragRange(View child) {
                        return cb.getViewVerticalDragRange(child);
                    }
                }));
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        mHelper.processTouchEvent(ev);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return mHelper.continueSettling(deferCallbacks);
    }
}
