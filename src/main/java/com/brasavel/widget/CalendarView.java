/*
 * Builds a month grid in code: a header with previous and next buttons around a yyyy-MM title, a
 * weekday row, and six rows of seven day cells. fill() repaints every cell from mMonth, today,
 * mLimit and mPicked, and runs again after each month change, pick or setLimit. Each day cell
 * carries its Date as a tag, so a click hands that date to pick, which stores it, repaints and
 * tells the listener.
 */
package com.brasavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month of days to pick one from. Days after today, and with a limit set, days that many days
 * or more before today, are shown grey and cannot be picked. The month moves with the arrows, not
 * past the current month.
 */
public class CalendarView extends LinearLayout {
    /**
     * Six rows fit any month: at most six leading days plus 31 days fill 37 cells, within 42.
     */
    private static final int WEEKS = 6;
    private static final int ENABLED = Color.rgb(0x33, 0x33, 0x33);
    private static final int DISABLED = Color.rgb(0xc0, 0xc0, 0xc0);
    private static final int PICKED = Color.rgb(0x2a, 0x8c, 0xf0);

    private final TextView mTitle;
    private final Button mNext;
    /**
     * Day cells in grid order, row by row; row() fills the array and each fill() rewrites every
     * cell.
     */
    private final TextView[] mDays = new TextView[WEEKS * 7];
    /**
     * The shown month, kept at its first day at midnight; the arrows move it by whole months.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Midnight of the picked day; fill() finds it by equals with each cell's date, so it must stay
     * at midnight.
     */
    private Date mPicked;
    private int mLimit;
    private OnItemClickListener mListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mMonth.setTime(startOfDay(new Date()));
        // Starting from the 1st keeps month arithmetic exact and lets fill() count the leading
        // days from it.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mPicked = startOfDay(new Date());

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                fill();
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mNext = new Button(context);
        mNext.setText(">");
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                fill();
            }
        });
        header.addView(previous);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mNext);
        addView(header);

        // getShortWeekdays is indexed 1 to 7 from Sunday, with index 0 empty; row() rotates it to
        // start at the locale's first day.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        addView(row(context, weekdays, 0));
        for (int week = 0; week < WEEKS; week++) {
            addView(row(context, null, week * 7));
        }
        fill();
    }

    private LinearLayout row(Context context, String[] weekdays, int first) {
        LinearLayout row = new LinearLayout(context);
        int firstDay = mMonth.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            if (weekdays != null) {
                // With Monday first (2), i = 0 gives index 2, Monday, and i = 6 gives (1 + 6) % 7
                // + 1 = 1, Sunday.
                cell.setText(weekdays[(firstDay - 1 + i) % 7 + 1]);
            } else {
                mDays[first + i] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the cell's date, set by the latest fill().
                        pick((Date) v.getTag());
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private void fill() {
        mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime()));
        Date today = startOfDay(new Date());
        Calendar thisMonth = Calendar.getInstance();
        // Next is enabled only while the shown month is before the current one; year * 12 + month
        // orders months across years, so year 10 month 11 gives 131 and year 11 month 0 gives 132.
        mNext.setEnabled(mMonth.get(Calendar.YEAR) * 12 + mMonth.get(Calendar.MONTH)
                < thisMonth.get(Calendar.YEAR) * 12 + thisMonth.get(Calendar.MONTH));
        Calendar day = (Calendar) mMonth.clone();
        // Days from the week's first day to the 1st: if the 1st is a Wednesday (4) and weeks start
        // on Sunday (1), lead = (4 - 1 + 7) % 7 = 3, so the grid starts three days earlier.
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -lead);
        for (TextView cell : mDays) {
            Date date = day.getTime();
            // Cells of the neighbouring months stay blank and disabled but still carry their date.
            boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            boolean usable = inMonth && isUsable(date, today);
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(date);
            cell.setEnabled(usable);
            // The picked usable day is white on blue, other usable days dark, the rest grey; a
            // picked day that is no longer usable shows unpicked.
            cell.setTextColor(usable ? date.equals(mPicked) ? Color.WHITE : ENABLED : DISABLED);
            cell.setBackgroundColor(usable && date.equals(mPicked) ? PICKED : Color.TRANSPARENT);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private boolean isUsable(Date date, Date today) {
        if (date.after(today)) {
            return false;
        }
        if (mLimit <= 0) {
            return true;
        }
        // With a limit of 7, oldest is today minus 6 days, so today and the six days before it are
        // usable.
        Calendar oldest = Calendar.getInstance();
        oldest.setTime(today);
        oldest.add(Calendar.DAY_OF_MONTH, -(mLimit - 1));
        return !date.before(oldest.getTime());
    }

    private void pick(Date date) {
        mPicked = date;
        // Repaints before notifying, so the listener sees the highlight already moved.
        fill();
        if (mListener != null) {
            mListener.OnItemClick(date);
        }
    }

    /**
     * Cut to midnight so dates compare by day with equals, after and before.
     */
    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Days that can be picked: today and the (days - 1) before it; 0 means no lower bound. */
    public void setLimit(int days) {
        mLimit = days;
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }
}
