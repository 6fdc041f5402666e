package com.brasavel.capsule.ui.map;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brasavel.widget.CalendarView;

/**
 * The history map's day picker: a CalendarView in a popup that closes when a day is picked.
 */
public class CalendarPopView extends PopupWindow {
    private final CalendarView mCalendar;

    public CalendarPopView(Context context, final CalendarView.OnItemClickListener listener) {
        super(context);
        mCalendar = new CalendarView(context);
        mCalendar.setOnItemClickListener(date -> {
            dismiss();
            listener.OnItemClick(date);
        });
        setContentView(mCalendar);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** How many days back from today can be picked. */
    public void setLimit(int days) {
        mCalendar.setLimit(days);
    }
}
