package com.brasavel.widget.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content ("above") over a menu ("behind"). The menu opens by sliding the content aside,
 * leaving behindOffset pixels of it in view; a tap on that strip closes the menu again. Mode 0 uses
 * the behind view on the left, mode 1 the secondary menu on the right. Dragging the content is
 * not offered: the only touch mode used is 2 (none).
 */
public class SlidingMenu extends ViewGroup {
    private static final int MODE_RIGHT = 1;
    private static final long SLIDE_MILLIS = 250;

    private View mContent;
    private View mBehind;
    private View mSecondary;
    private int mMode;
    private boolean mSlidingEnabled = true;
    /** Kept only: 2 (none) is the one mode used, so the content is never dragged. */
    private int mTouchModeAbove;
    private int mBehindOffset;
    private boolean mFadeEnabled = true;
    private float mFadeDegree = 0.33f;
    private float mBehindScrollScale = 0.33f;
    private CanvasTransformer mBehindTransformer;
    private CanvasTransformer mAboveTransformer;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;
    /** 0 closed .. 1 open. */
    private float mPercentOpen;
    private boolean mOpen;
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();

    public SlidingMenu(Context context) {
        super(context);
    }

    /** The activity's content, shown above the menu. */
    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(content);
    }

    public View getContent() {
        return mContent;
    }

    /** The left menu (mode 0). */
    public void setMenu(View menu) {
        mBehind = replaceMenu(mBehind, menu);
        syncMenus();
    }

    public void setSecondaryMenu(int layoutRes) {
        mSecondary = replaceMenu(mSecondary, LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
        syncMenus();
    }

    public View getSecondaryMenu() {
        return mSecondary;
    }

    private View replaceMenu(View old, View menu) {
        if (old != null) {
            removeView(old);
        }
        // Menus go beneath the content.
        addView(menu, 0);
        menu.setVisibility(GONE);
        return menu;
    }

    /** Only the menu of the current mode shows, and only while it is open or sliding. */
    private void syncMenus() {
        View shown = menu();
        for (View menu : new View[]{mBehind, mSecondary}) {
            if (menu != null) {
                menu.setVisibility(menu == shown && (mOpen || mPercentOpen > 0) ? VISIBLE : GONE);
            }
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        syncMenus();
        requestLayout();
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void setBehindOffset(int px) {
        mBehindOffset = px;
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mBehindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        mAboveTransformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mOpen;
    }

    /** Opens the right menu. */
    public void showSecondaryMenu() {
        if (mSecondary != null) {
            slideTo(true);
        }
    }

    public void showContent() {
        slideTo(false);
    }

    private View menu() {
        return mMode == MODE_RIGHT ? mSecondary : mBehind;
    }

    private void slideTo(final boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (open == mOpen && mPercentOpen == (open ? 1f : 0f)) {
            return;
        }
        mOpen = open;
        syncMenus();
        mAnimator = ValueAnimator.ofFloat(mPercentOpen, open ? 1f : 0f);
        mAnimator.setDuration(SLIDE_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mAnimator = null;
                setPercentOpen(open ? 1f : 0f);
                if (open) {
                    if (mOpenedListener != null) {
                        mOpenedListener.onOpened();
                    }
                } else {
                    syncMenus();
                    if (mClosedListener != null) {
                        mClosedListener.onClosed();
                    }
                }
            }
        });
        mAnimator.start();
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /** How far the content is moved: negative when it moves left for the right menu. */
    private float aboveOffset() {
        float offset = mPercentOpen * menuWidth();
        return mMode == MODE_RIGHT ? -offset : offset;
    }

    private void setPercentOpen(float percent) {
        mPercentOpen = percent;
        if (mContent != null) {
            mContent.setTranslationX(aboveOffset());
        }
        View menu = menu();
        if (menu != null) {
            // The menu trails the content by the scroll scale while it slides in.
            float lag = (1 - percent) * menuWidth() * mBehindScrollScale;
            menu.setTranslationX(mMode == MODE_RIGHT ? lag : -lag);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - mBehindOffset);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        }
        int menuSpec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
        if (mBehind != null) {
            mBehind.measure(menuSpec, exactHeight);
        }
        if (mSecondary != null) {
            mSecondary.measure(menuSpec, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mBehind != null) {
            mBehind.layout(0, 0, mBehind.getMeasuredWidth(), height);
        }
        if (mSecondary != null) {
            mSecondary.layout(width - mSecondary.getMeasuredWidth(), 0, width, height);
        }
        setPercentOpen(mPercentOpen);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == mContent ? mAboveTransformer : mBehindTransformer;
        canvas.save();
        if (transformer != null) {
            transformer.transformCanvas(canvas, mPercentOpen, aboveOffset());
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child != mContent && mFadeEnabled && child.getVisibility() == VISIBLE) {
            // The menu starts darkened by the fade degree and brightens as it opens.
            float left = child.getLeft() + child.getTranslationX();
            mFadePaint.setColor(Color.argb((int) (mFadeDegree * (1 - mPercentOpen) * 255), 0, 0, 0));
            canvas.drawRect(left, child.getTop(), left + child.getWidth(), child.getBottom(), mFadePaint);
        }
        canvas.restore();
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open, a touch on the strip of content still in view closes it.
        return mOpen && mSlidingEnabled && onContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mOpen || !mSlidingEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && onContent(ev)) {
            showContent();
        }
        return true;
    }

    private boolean onContent(MotionEvent ev) {
        float left = aboveOffset();
        return ev.getX() >= left && ev.getX() < left + getWidth();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /** Changes the canvas a view is drawn on as the menu opens; offset is the content's shift. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen, float offset);
    }
}
