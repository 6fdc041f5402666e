/*
 * Holds the settings of one swipe button. SwipeMenuListView reads these package-visible fields
 * directly when it builds the button's TextView.
 */
package com.brasavel.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, width, title and its size and colour.
 */
public class SwipeMenuItem {
    private final Context mContext;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The string is looked up at once through the context given to the constructor.
     */
    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    /**
     * The value is given to TextView.setTextSize, which treats it as scaled pixels.
     */
    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }
}
