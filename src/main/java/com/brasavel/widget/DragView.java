package com.brasavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating "add" image of the class schedule screen.
 */
public class DragView extends ImageView {

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
