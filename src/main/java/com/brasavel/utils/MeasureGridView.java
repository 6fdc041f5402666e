/*
 * GridView that measures tall enough to show every row when its layout height is wrap_content, so
 * that it can sit inside a scrolling parent.
 */
package com.brasavel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasureGridView extends GridView {
    public MeasureGridView(Context context) {
        super(context);
    }

    public MeasureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let a wrap_content grid grow to show all rows instead of scrolling
        if(getLayoutParams().height==LayoutParams.WRAP_CONTENT){
            // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
            // carry the mode. AT_MOST then lets the grid take its full content height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
