/*
 * Wraps any adapter so that each row is the adapter's view followed by the buttons that the
 * SwipeMenuCreator adds. Only the row at mOpenPosition shows its buttons. Touch handling records
 * the x position and row under the finger on down. On release, a move of more than the slop to the
 * left opens that row's menu, and a move of more than the slop to the right closes the open one.
 * Opening, closing and button clicks all change mOpenPosition and redraw the rows, so buttons show
 * or hide as rows are rebuilt. Any data change in the source adapter closes the menu.
 */
package com.brasavel.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows show their menu buttons on the right when swiped to the left; tapping a
 * button tells the OnMenuItemClickListener and closes the menu.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    /**
     * A value of -1 means no row has its menu open.
     */
    private int mOpenPosition = -1;
    private float mDownX;
    private int mDownPosition;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, boolean fastPosition, SwipeMenu menu, SwipeMenuItem item);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new android.widget.BaseAdapter() {
            {
                // This instance initializer runs once for each setAdapter call. On any change in
                // the source data it closes the menu and makes the wrapper notify the list.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        mOpenPosition = -1;
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView would be a wrapper row built here, not one of the
                // adapter's own views, so null is passed and every call builds a new content view
                // and a new row.
                return row(position, adapter.getView(position, null, parent));
            }
        });
    }

    private View row(final int position, View content) {
        LinearLayout row = new LinearLayout(getContext());
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (mMenuCreator == null) {
            return row;
        }
        // A new menu is made each time a row is built, so the creator runs for every row build.
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        for (final SwipeMenuItem item : menu.rightItems) {
            TextView button = new TextView(getContext());
            button.setText(item.title);
            button.setTextSize(item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            button.setGravity(Gravity.CENTER);
            // Visibility is fixed when the row is built, so a change of mOpenPosition takes effect
            // only after the views are rebuilt.
            button.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
            button.setOnClickListener(v -> {
                // The menu is closed before the listener runs, so a listener that calls
                // smoothOpenMenu keeps the menu it opened. The fastPosition argument is always
                // false, and the listener's result is not used.
                mOpenPosition = -1;
                if (mMenuItemClickListener != null) {
                    mMenuItemClickListener.onMenuItemClick(position, false, menu, item);
                }
                invalidateViews();
            });
            row.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return row;
    }

    /** Shows the menu of the row at this position (the one a left swipe opens). */
    public void smoothOpenMenu(int position) {
        // There is no animation: this position becomes the only open row, and -1 closes every row.
        mOpenPosition = position;
        invalidateViews();
    }

    /** A sideways move is the list's swipe, not a tap on the row under the finger. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down events are recorded here as well, because a child row may take them before
        // onTouchEvent sees them. Once a move passes the slop, the list takes over the gesture, so
        // the rest of it reaches onTouchEvent and the row does not get a click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > slop()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float slop() {
        // The slop is 40 dp in pixels; for example, density 3 gives 120 px.
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // With a 120 px slop, a down at x 500 and an up at 350 gives dx -150, which opens
                // the menu. An up at 400 gives -100, which falls through to the list's normal
                // handling.
                float dx = ev.getX() - mDownX;
                float slop = slop();
                // pointToPosition returns INVALID_POSITION when the down was not over a row, and
                // then no menu opens.
                if (dx < -slop && mDownPosition != INVALID_POSITION) {
                    smoothOpenMenu(mDownPosition);
                    return true;
                } else if (dx > slop && mOpenPosition != -1) {
                    smoothOpenMenu(-1);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
