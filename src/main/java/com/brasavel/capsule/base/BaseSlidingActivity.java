/*
 * Base for screens built on a sliding-menu fragment activity. It wraps a subclass layout in the
 * main_activity_base title bar, applies immersive status bar styling, and routes network callbacks
 * into one onApiResult hook. onCreate registers the activity with App before super.onCreate, and
 * onDestroy removes it and releases the ImmersionBar. A subclass calls a setContentView variant
 * first, because the title, right-button and color setters use the views without null checks.
 * Unlike BaseActivity, the API callbacks can be overridden, failures carry the exception message,
 * and there is no EventBus registration and no special case for code 40102.
 */
package com.brasavel.capsule.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.utils.ModifyStatusBarTextColorUtil;
import com.brasavel.utils.NavagationBarUtil;
import com.brasavel.utils.OreoFixUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingActivity extends SlidingFragmentActivity implements BaseApi.AdvancedCallback {

    /**
     * Right-hand modes as in BaseActivity, except that here MODE_NONE leaves the right area as
     * inflated.
     */
    protected final static int MODE_NONE = 0;
    protected final static int MODE_HEAD = 1;
    protected final static int MODE_IMAGE = 2;
    protected final static int MODE_TEXT = 3;
    protected LinearLayout mRootView;
    protected View mRightView;
    protected ImageView mHeadImg;
    protected View mUnreadFlag;
    protected ImageView mRightImgBtn;
    protected TextView mRightTextBtn;
    protected RelativeLayout titleRelative;
    private TextView mTitleTv;
    /**
     * Created in initContentView. onDestroy releases it only if it was set, and
     * setTopBackgroudColor reapplies its settings.
     */
    private ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App learns of the activity before the orientation fix and super.onCreate, the reverse of
        // BaseActivity's order.
        App.onActivityCreate(this);
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O) {
            if (OreoFixUtil.isTranslucentOrFloating(this)) {
                OreoFixUtil.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ProgressHUD.dismissProgress(this);
        App.onActivityDestory(this);
        super.onDestroy();
        // The ImmersionBar is released after super.onDestroy, and only if initContentView created
        // it.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onFailure(Exception e, ApiEnum function, Object param) {
        // Passes the exception's own message, which can be null, with no ReturnBean.
        onApiResult(false, e.getMessage(), function, null, param);
    }

    @Override
    public void onSuccess(Object t, ApiEnum function, Object param) {
        // A success goes on with its ReturnBean. Any non-null unsuccessful reply, including code
        // 40102, becomes a failure with its server message. A null reply becomes a Json Error
        // failure with a null result.
        if (BaseApi.isSuccessResult(t)) {
            ReturnBean<?> result = (ReturnBean<?>) t;
            onApiResult(true, result.getMessage(), function, result, param);
        } else {
            if (t != null) {
                ReturnBean<?> result = (ReturnBean<?>) t;
                onApiResult(false, result.getMessage(), function, result, param);
            } else {
                onApiResult(false, "Json Error", function, (ReturnBean<?>) t, param);
            }
        }
    }

    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {

    }

    @Override
    public void onLoading(long total, long current, ApiEnum function, Object param) {

    }

    @Override
    public void onStart(ApiEnum function, Object param) {
    }

    private void initContentView(int layoutId) {
        // Each call inflates a fresh main_activity_base wrapper and rebinds the fields, discarding
        // any earlier wrapper.
        mRootView = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_base, null);
        mTitleTv = (TextView) mRootView.findViewById(R.id.act_abs_tv_title);
        mRightView = mRootView.findViewById(R.id.act_abs_btn_right);
        mRootView.findViewById(R.id.act_abs_btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHeadImg = (ImageView) mRootView.findViewById(R.id.act_abs_tr_head_img);
        titleRelative = (RelativeLayout) mRootView.findViewById(R.id.main_act_abs_layout_title);
        mUnreadFlag = mRootView.findViewById(R.id.act_abs_tr_unread);
        mRightImgBtn = (ImageView) mRootView.findViewById(R.id.act_abs_tr_img);
        mRightTextBtn = (TextView) mRootView.findViewById(R.id.act_abs_tr_tv);
        // Inflated with no parent, so its root layout params are replaced by the MATCH_PARENT
        // params added below.
        View allSlidingContent = getLayoutInflater().inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        String model = Build.MODEL;
        NavagationBarUtil.checkDeviceHasNavigationBar(this);

        mRootView.addView(allSlidingContent, params);
        setContentView(mRootView);
        // Dark status bar font and full-screen layout are set through ImmersionBar, then the
        // status bar color is set to track_white.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).fullScreen(true)
                .init();
        ModifyStatusBarTextColorUtil.setStatusBarColor(this, R.color.track_white);
    }

    /**
     * Takes a color resource id, as every other call to this util here passes an R.color value.
     */
    public void changStatusBarColor(int color) {
        ModifyStatusBarTextColorUtil.setStatusBarColor(this, color);
    }

    /**
     * Unlike BaseActivity, MODE_NONE returns without hiding anything. Other modes show mRightView
     * and one of head, image or text. Example: setContentViewWithHead(layout, title, R.drawable.x,
     * l) shows mHeadImg with that drawable, hides the unread flag, and makes the whole right area
     * call l.
     */
    protected final void setContentView(int layoutId, int titleId, int rightMode, int rightDrawId, View.OnClickListener listener) {
        initContentView(layoutId);
        if (titleId != 0) {
            mTitleTv.setText(titleId);
        }
        if (rightMode == MODE_NONE) {
            return;
        }
        if (listener != null) {
            mRightView.setOnClickListener(listener);
        }
        mRightView.setVisibility(View.VISIBLE);
        switch (rightMode) {
            case MODE_HEAD:
                mHeadImg.setVisibility(View.VISIBLE);
                mUnreadFlag.setVisibility(View.GONE);
                mRightImgBtn.setVisibility(View.GONE);
                mRightTextBtn.setVisibility(View.GONE);
                if (rightDrawId != 0) {
                    mHeadImg.setImageResource(rightDrawId);
                }
                break;
            case MODE_IMAGE:
                mHeadImg.setVisibility(View.GONE);
                mUnreadFlag.setVisibility(View.GONE);
                mRightImgBtn.setVisibility(View.VISIBLE);
                mRightTextBtn.setVisibility(View.GONE);
                if (rightDrawId != 0) {
                    mRightImgBtn.setImageResource(rightDrawId);
                }
                break;
            case MODE_TEXT:
                mHeadImg.setVisibility(View.GONE);
                mUnreadFlag.setVisibility(View.GONE);
                mRightImgBtn.setVisibility(View.GONE);
                mRightTextBtn.setVisibility(View.VISIBLE);
                if (rightDrawId != 0) {
                    mRightTextBtn.setText(rightDrawId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * These shortcuts forward with MODE_NONE, MODE_IMAGE, MODE_TEXT or MODE_HEAD. For text mode
     * the resource slot carries a string id.
     */
    protected final void setContentView(int layoutId, int titleId) {
        setContentView(layoutId, titleId, MODE_NONE, 0, null);
    }

    protected final void setContentViewWithRightImg(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener) {
        setContentView(layoutId, titleId, MODE_IMAGE, rightDrawId, listener);
    }

    protected final void setContentViewWithRightText(int layoutId, int titleId, int rightStrId, View.OnClickListener listener) {
        setContentView(layoutId, titleId, MODE_TEXT, rightStrId, listener);
    }

    protected final void setContentViewWithHead(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener) {
        setContentView(layoutId, titleId, MODE_HEAD, rightDrawId, listener);
    }

    /**
     * Needs a prior setContentView, since mTitleTv is used without a null check. Null and 0 inputs
     * are ignored.
     */
    protected final void setTitle(String title) {
        if (title != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        if (titleId != 0) {
            mTitleTv.setText(titleId);
        }
    }

    protected final void setRightBtnText(int titleId) {
        if (titleId != 0) {
            mRightTextBtn.setText(titleId);
        }
    }

    protected final void setRightBtnText(String title) {
        if (title != null) {
            mRightTextBtn.setText(title);
        }
    }

    /**
     * INVISIBLE keeps the button's space, so the title stays in place.
     */
    protected void hideLeftBtn() {
        mRootView.findViewById(R.id.act_abs_btn_left).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题栏和状态栏的背景色
     *
     * @param isBlackBackgroud true：track_white，false：setting_fragment_title_color
     */
    public void setTopBackgroudColor(boolean isBlackBackgroud) {
        // Reapplies the dark font and full-screen settings first, so they still hold after the
        // colors change below.
        if (mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).fullScreen(true)
                    .init();
        }
        // true gives the title bar and status bar track_white; false gives both
        // setting_fragment_title_color. titleRelative must already be bound by setContentView.
        if (isBlackBackgroud) {
            titleRelative.setBackgroundResource(R.color.track_white);
            ModifyStatusBarTextColorUtil.setStatusBarColor(this, R.color.track_white);
        } else {
            titleRelative.setBackgroundResource(R.color.setting_fragment_title_color);
            ModifyStatusBarTextColorUtil.setStatusBarColor(this, R.color.setting_fragment_title_color);
        }
    }
}
