/*
 * Makes a SlidingMenu the window's actual content. onCreate creates the menu, and the first call
 * of setContentView or onPostCreate adds it to the window exactly once, guarded by mAttached.
 * Views that subclasses pass to setContentView become the menu's content, and setBehindContentView
 * inflates its left menu. The back key closes a menu that is showing instead of leaving the
 * activity.
 */
package com.brasavel.widget.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brasavel.widget.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window holds a SlidingMenu: what subclasses set as content becomes the
 * menu's content, and setBehindContentView gives it its left menu. Back closes an open menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;
    private boolean mAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is created here so that it already exists when a subclass calls setContentView
        // in its own onCreate after super.
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attach();
    }

    private void attach() {
        if (!mAttached) {
            mAttached = true;
            // The call goes to super so that the sliding menu reaches the window directly, rather
            // than passing back through the overrides below and being set as its own content.
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated without a parent; the two-argument override then gives it full-size
        // layout params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        attach();
    }

    public void setBehindContentView(int layoutResID) {
        // The menu is passed as the parent only to get layout params and is not attached to it;
        // setMenu adds the view beneath the content.
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    public void showSecondaryMenu() {
        mSlidingMenu.showSecondaryMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When a menu is showing, returning true stops the default back handling, so the first
        // back press only closes the menu.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
