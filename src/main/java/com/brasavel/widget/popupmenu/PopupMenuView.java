package com.brasavel.widget.popupmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu resource shown as a popup below a view; a click on an item closes it and reports the
 * item.
 */
public class PopupMenuView extends PopupWindow {
    private final OptionMenuView mMenuView;

    /** The menu resource is inflated into the given menu, whose items are shown. */
    public PopupMenuView(Context context, int menuRes, Menu menu) {
        super(context);
        new MenuInflater(context).inflate(menuRes, menu);
        List<OptionMenu> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(new OptionMenu(menu.getItem(i).getItemId(), menu.getItem(i).getTitle()));
        }
        mMenuView = new OptionMenuView(context);
        mMenuView.setOptionMenus(items);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOrientation(int orientation) {
        mMenuView.setOrientation(orientation);
    }

    public void setOnMenuClickListener(final OptionMenuView.OnOptionMenuClickListener listener) {
        mMenuView.setOnOptionMenuClickListener((position, menu) -> {
            dismiss();
            return listener != null && listener.onOptionMenuClick(position, menu);
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
