/*
 * Builds a focusable popup menu from a layout with share and delete entries, both of which send
 * clicks to the caller's listener. The delete entry is hidden when the caller lacks delete rights.
 * The popup is a quarter of the screen wide and has a transparent background.
 */
package com.brasavel.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brasavel.capsule.R;
import com.brasavel.utils.ScreenUtils;

public class MenuBabyPicture extends PopupWindow {
	private View mMenuView;
	private RelativeLayout shareItem, deleteItem;

	public MenuBabyPicture(Activity context, View.OnClickListener itemsOnClick,boolean isHasDeleteRight) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.menu_baby_picture, null);
		shareItem = (RelativeLayout) mMenuView.findViewById(R.id.menu_share);
		deleteItem = (RelativeLayout) mMenuView.findViewById(R.id.menu_delete);
		if (isHasDeleteRight) {
			deleteItem.setVisibility(View.VISIBLE);
		}else {
			deleteItem.setVisibility(View.GONE);
		}
		shareItem.setOnClickListener(itemsOnClick);
		deleteItem.setOnClickListener(itemsOnClick);

		int screenWidth = ScreenUtils.getScreenWidth(context);
		this.setContentView(mMenuView);
		this.setWidth(screenWidth / 4);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimDialog);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		this.setBackgroundDrawable(dw);
		// A touch released above the top of pop_layout dismisses the popup, and returning true
		// consumes every touch on the content view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, so the delete entry can
	 * be shown or hidden after construction.
	 */
	public void setDeleteMenuVisible(int visible) {
		if (deleteItem != null) {
			deleteItem.setVisibility(visible);
		}
	}

}
