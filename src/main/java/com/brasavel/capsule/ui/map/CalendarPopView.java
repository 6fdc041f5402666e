package com.brasavel.capsule.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brasavel.widget.CalendarView;

/**
 * The day picker of the history track: a CalendarView dropped below its anchor. A tap outside
 * closes it; the picked day goes to the listener.
 */
public class CalendarPopView extends PopupWindow {
    private final CalendarView mCalendar;

    public CalendarPopView(Context context, CalendarView.OnItemClickListener listener) {
        super(context);
        mCalendar = new CalendarView(context);
        mCalendar.setOnItemClickListener(listener);
        setContentView(mCalendar);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Only today and the (days - 1) days before it can be picked. */
    public void setLimit(int days) {
        mCalendar.setLimit(days);
    }
}
