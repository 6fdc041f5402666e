/*
 * Shows a list of option menus as padded black text items inside this linear layout. Each
 * setOptionMenus call throws away the old items and builds new ones. A click reports the item's
 * position and menu to whichever listener is set at that moment.
 */
package com.brasavel.widget.popupmenu;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavel.capsule.R;

import java.util.List;

/**
 * The items of an option menu in a row or column; a click reports the item.
 */
public class OptionMenuView extends LinearLayout {

    /** Told which item was clicked; true when the click is handled. */
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private OnOptionMenuClickListener mListener;

    public OptionMenuView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.track_white));
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        removeAllViews();
        // This is 12 dp in pixels. For example, density 2 gives 24 px of vertical padding and 48
        // px of horizontal padding on each item.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final OptionMenu menu = menus.get(i);
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(getResources().getColor(R.color.black));
            item.setPadding(pad * 2, pad, pad * 2, pad);
            // The listener field is read at click time, so a listener set after the items were
            // built still gets the clicks. Its boolean result is not used here.
            item.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onOptionMenuClick(position, menu);
                }
            });
            addView(item);
        }
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        mListener = listener;
    }
}
