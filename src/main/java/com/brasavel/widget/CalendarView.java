package com.brasavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavel.capsule.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month of days to pick one from, with the months before and after; only today and the
 * days within the limit before it can be picked.
 */
public class CalendarView extends LinearLayout {

    /** Told the day picked (at 00:00). */
    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }

    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mTitle;
    private final LinearLayout mDays;
    private OnItemClickListener mListener;
    private int mLimit = 60;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.track_white));
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = new LinearLayout(context);
        TextView prev = cell("<");
        prev.setOnClickListener(v -> moveMonth(-1));
        mTitle = cell("");
        TextView next = cell(">");
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        mDays = new LinearLayout(context);
        mDays.setOrientation(VERTICAL);
        addView(mDays);
        drawMonth();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** How many days, today included, can be picked. */
    public void setLimit(int days) {
        mLimit = days;
        drawMonth();
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.black));
        return tv;
    }

    private void moveMonth(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        drawMonth();
    }

    private void drawMonth() {
        mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime()));
        mDays.removeAllViews();
        Calendar today = Calendar.getInstance();
        zeroTime(today);
        Calendar first = (Calendar) today.clone();
        first.add(Calendar.DAY_OF_YEAR, 1 - mLimit);
        Calendar day = (Calendar) mMonth.clone();
        zeroTime(day);
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        day.add(Calendar.DAY_OF_YEAR, -lead);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                final Date date = day.getTime();
                boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
                boolean enabled = inMonth && !day.before(first) && !day.after(today);
                TextView tv = cell(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                if (!enabled) {
                    tv.setTextColor(Color.LTGRAY);
                } else {
                    tv.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.OnItemClick(date);
                        }
                    });
                }
                line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            mDays.addView(line);
        }
    }

    private static void zeroTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
