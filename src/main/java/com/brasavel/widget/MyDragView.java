/*
 * Lets the user drag child views inside a RelativeLayout through a ViewDragHelper, keeping each
 * dragged child fully within the layout's bounds. Touch events reach the helper through both
 * onInterceptTouchEvent and onTouchEvent. A gesture whose first touch lands outside the first
 * child is refused in onTouchEvent. computeScroll keeps driving the helper while it settles a
 * released view, redrawing each frame.
 */
package com.brasavel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;

import me.imid.swipebacklayout.lib.ViewDragHelper;

public class MyDragView extends RelativeLayout {
	
	private ViewDragHelper mDragger;
	private View mFirstChild;
	
	public MyDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
        //1,定义具体的mDragHelper
		mDragger = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            
            //2, 根据返回结果决定当前child是否可以拖拽
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child the helper finds under the pointer may be captured, not only the first
                // child.
                return true;
            }
            
            //3， 根据建议值 修正 将要移动到的横向位置
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                
                // Clamps left into [0, width - childWidth]. For example, a 100-px child in a
                // 400-px layout stays between 0 and 300.
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }
            
            //4, 根据建议值 修正 将要移动到的纵向位置
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }
            
            //5,可以横向移动的最大距离
            @Override
            public int getViewHorizontalDragRange(View child) {
            	LogUtils.i("onFinishInflate 26"+getMeasuredWidth());
            	LogUtils.i("onFinishInflate 27"+child.getMeasuredWidth());
                // The room left once the child's width is taken out: 400 minus 100 gives 300.
                return getMeasuredWidth()-child.getMeasuredWidth();
            }
            
            //6,可以纵向移动的最大距离
            @Override
            public int getViewVerticalDragRange(View child) {
                
                return getMeasuredHeight()-child.getMeasuredHeight();
            }
        });
		// 开启左边缘拖动检测
        mDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragger.shouldInterceptTouchEvent(ev) ;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogUtils.i("onFinishInflate 76");
		// The first child is read again on every event, so the hit test below uses its current
		// position after earlier drags.
		mFirstChild=getChildAt(0);
		// 只处理落在第一个子视图范围内的触摸
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        int left = (int) mFirstChild.getX();
        int top = (int) mFirstChild.getY();
        int right = left + mFirstChild.getWidth();
        int bottom = top + mFirstChild.getHeight();
        
        // A touch that goes down outside the first child is left unhandled and never passed to the
        // helper; the rest of a gesture begun on it is passed on wherever the finger goes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (touchX < left || touchY < top || touchX > right || touchY > bottom)) {
            return false;
        } else {
            try {
	            // An IllegalArgumentException thrown by the helper ends handling of this event
	            // with false instead of propagating.
	            mDragger.processTouchEvent(event);
	            return true;
            }catch (IllegalArgumentException e) {
            	return false;
			}
        }
    
	}
	
	@Override
	public void computeScroll() {
		// continueSettling(true) advances the helper's settle animation one step, and invalidating
		// while it reports more work keeps the animation running frame by frame.
		if (mDragger.continueSettling(true)) {
			invalidate();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFirstChild=getChildAt(0);
		LogUtils.i("onFinishInflate 114"+mFirstChild);
	}

}
