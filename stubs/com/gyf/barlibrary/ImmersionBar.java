// Stand-in for ImmersionBar (com.gyf.barlibrary): a small builder that applies status bar settings
// to an activity's window on init(). Dark font sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; full screen
// lets the content extend under the navigation bar (translucent navigation window flag), keeping
// the status bar visible. The Flyme font color is only kept, as there is no Flyme system here.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity mActivity;
    private boolean mDarkFont;
    private boolean mFullScreen;
    private int mFlymeFontColorRes;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        mFlymeFontColorRes = colorRes;
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        if (mFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void destroy() {
        mActivity = null;
    }
}
