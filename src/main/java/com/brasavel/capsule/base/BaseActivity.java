/*
 * Base for screens with swipe-to-go-back. It wraps each subclass layout in a shared title bar,
 * sends network callbacks into one onApiResult hook, and ties the activity into app-wide tracking.
 * onCreate registers the activity with App and EventBus, and onDestroy undoes both, so subclasses
 * must keep calling super. A subclass picks a setContentView variant, which inflates act_abstract,
 * binds the title and right-button fields and appends the subclass view; setTitleRightMode uses
 * those fields without null checks. API replies arrive through onSuccess or onFailure, are
 * normalised, and reach onApiResult, which subclasses override.
 */
package com.brasavel.capsule.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.event.BaseEvent;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.utils.ModifyStatusBarTextColorUtil;
import com.brasavel.utils.OreoFixUtil;
import com.brasavel.utils.PermissionUtils;
import com.brasavel.utils.SystemBarTintManager;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends SwipeBackActivity implements BaseApi.AdvancedCallback, PermissionUtils.PermissionGrant {
    /**
     * Right-hand title bar modes for setTitleRightMode. None hides the right area, head shows
     * mHeadImg, image shows mRightImgBtn and text shows mRightTextBtn.
     */
    protected final static int MODE_NONE = 0;
    protected final static int MODE_HEAD = 1;
    protected final static int MODE_IMAGE = 2;
    protected final static int MODE_TEXT = 3;
    public SwipeBackLayout mSwipeBackLayout;
    public ImageView mLeftImagview;
    protected LinearLayout mRootView;
    protected TextView mTitleTv;
    protected View mTitleLayout;
    protected View mRightView;
    protected ImageView mHeadImg;
    protected View mUnreadFlag;
    protected ImageView mRightImgBtn;
    protected TextView mRightTextBtn;
    /**
     * Not assigned in this class; if a subclass sets it, onRestoreInstanceState reapplies the tint
     * to it.
     */
    protected SystemBarTintManager mTintManager;
    private int mTitleColor;
    protected ImageView babyPictureImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26, and only for translucent or floating activities, the orientation fix
        // runs, and it runs before super.onCreate so it applies before the platform's own onCreate
        // work.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O) {
            if (OreoFixUtil.isTranslucentOrFloating(this)) {
                OreoFixUtil.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
        // getSwipeBackLayout is read after super.onCreate; initContentView later uses this field
        // to turn the gesture on or off.
        mSwipeBackLayout = getSwipeBackLayout();
        App.onActivityCreate(this);
        // Matched by unregister in onDestroy. EventBus rejects registering a class with no
        // @Subscribe method, which onEvent below supplies.
        EventBus.getDefault().register(this);
    }

    protected void onResume() {
        super.onResume();
        // Analytics session tracking: each onResume call is paired with the onPause call below,
        // both after the super call.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Any progress dialog bound to this activity is dismissed before the window goes away. The
        // activity is then dropped from App and EventBus, and super.onDestroy runs last.
        ProgressHUD.dismissProgress(this);
        App.onActivityDestory(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mTintManager != null) {
            mTintManager.setTintColor(mTitleColor);
        }
    }

    /**
     * Final, so subclasses cannot bypass the routing. Any transport failure becomes a failed
     * onApiResult with the unknown_network_error string and a null result, and the exception
     * itself is not passed on.
     */
    @Override
    public final void onFailure(Exception e, ApiEnum function, Object param) {
        onApiResult(false, getString(R.string.unknown_network_error), function, null, param);
    }

    @Override
    public final void onSuccess(Object t, ApiEnum function, Object param) {
        // A reply accepted by BaseApi.isSuccessResult goes on with succ true. Any other non-null
        // reply is cast to ReturnBean and treated as a failure. A null reply becomes a Json Error
        // failure.
        if (BaseApi.isSuccessResult(t)) {
            ReturnBean<?> result = (ReturnBean<?>) t;
            onApiResult(true, result.getMessage(), function, result, param);
        } else {
            if (t != null) {
                ReturnBean<?> result = (ReturnBean<?>) t;
                // Example: a reply whose code is the string "40102" never reaches onApiResult; the
                // invalid_token toast shows and App.exitToLogin runs instead. A null code fails
                // equals and falls to the failure branch.
                if ("40102".equals(result.getCode())) {
                    ToastUtil.show(BaseActivity.this, getResources().getString(R.string.invalid_token));
                    App.exitToLogin(BaseActivity.this);
                } else {
                    onApiResult(false, result.getMessage(), function, result, param);
                }
            } else {
                // Only a null payload gets here, so the cast yields a null result and the message
                // is the literal Json Error.
                onApiResult(false, "Json Error", function, (ReturnBean<?>) t, param);
            }
        }
    }

    /**
     * Empty hook for subclasses. The result is null for transport failures and null payloads, so
     * overrides must check it before use.
     */
    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {

    }

    @Override
    public void onLoading(long total, long current, ApiEnum function, Object param) {

    }

    @Override
    public void onStart(ApiEnum function, Object param) {

    }

    /**
     * Inflating with a null parent drops the root layout params of the subclass layout; the
     * MATCH_PARENT params added in the other overload replace them.
     */
    private void initContentView(int layoutId, boolean isWrapActivity) {
        initContentView(getLayoutInflater().inflate(layoutId, null), isWrapActivity);
    }

    private void initContentView(View contentView, boolean isWrapActivity) {
        // Each call inflates a fresh act_abstract wrapper and rebinds every title field. Calling a
        // setContentView variant twice therefore replaces the whole view tree.
        mRootView = (LinearLayout) getLayoutInflater().inflate(R.layout.act_abstract, null);
        mTitleTv = (TextView) mRootView.findViewById(R.id.act_abs_tv_title);
        mRightView = mRootView.findViewById(R.id.act_abs_btn_right);
        mRootView.findViewById(R.id.act_abs_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive while the activity is already finishing.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });
        mHeadImg = (ImageView) mRootView.findViewById(R.id.act_abs_tr_head_img);
        mUnreadFlag = mRootView.findViewById(R.id.act_abs_tr_unread);
        mRightImgBtn = (ImageView) mRootView.findViewById(R.id.act_abs_tr_img);
        babyPictureImage = (ImageView) mRootView.findViewById(R.id.baby_picture_activity_imageview);
        mRightTextBtn = (TextView) mRootView.findViewById(R.id.act_abs_tr_tv);
        mTitleLayout = mRootView.findViewById(R.id.act_abs_layout_title);
        mLeftImagview = (ImageView) mRootView.findViewById(R.id.act_abs_btn_left);
        // The black filter stays on these views when setTitleRightMode later sets a drawable, so
        // right-image icons show black.
        mLeftImagview.setColorFilter(ContextCompat.getColor(this, R.color.black));
        mRightImgBtn.setColorFilter(ContextCompat.getColor(this, R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(contentView, params);
        setContentView(mRootView);
        // The swipe-back gesture is on only when isWrapActivity is true. Every shorter overload
        // passes false, so it is off unless asked for.
        mSwipeBackLayout.setEnableGesture(isWrapActivity);
        if (isWrapActivity) {
            //只有在打开手势滑动的时候才进行设置在左侧
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        }

        // Runs after setContentView, so the status bar becomes track_white with dark icons once
        // the window content exists.
        ModifyStatusBarTextColorUtil.setStatusBarColor(this, R.color.track_white);
        ModifyStatusBarTextColorUtil.setLightStatusBar(this, true);
    }

    /**
     * Builds the wrapper, then sets the title only when titleId is non-zero, so 0 keeps the
     * layout's own text. It then applies the right-hand mode.
     */
    protected final void setContentView(int layoutId, int titleId, int rightMode, int rightDrawId, View.OnClickListener listener, boolean isWrapBackActivity) {
        initContentView(layoutId, isWrapBackActivity);
        if (titleId != 0) {
            mTitleTv.setText(titleId);
        }
        setTitleRightMode(rightMode, rightDrawId, listener);
    }

    protected final void setContentView(View contentView, int titleId, int rightMode, int rightDrawId, View.OnClickListener listener, boolean isWrapBackActivity) {
        initContentView(contentView, isWrapBackActivity);
        if (titleId != 0) {
            mTitleTv.setText(titleId);
        }
        setTitleRightMode(rightMode, rightDrawId, listener);
    }

    /**
     * These shortcuts forward with MODE_NONE, no listener and rightDrawId 0. Swipe-back stays off
     * unless the boolean is passed as true.
     */
    protected final void setContentView(int layoutId, int titleId) {
        setContentView(layoutId, titleId, false);
    }

    protected final void setContentView(View contentView, int titleId) {
        setContentView(contentView, titleId, MODE_NONE, 0, null, false);
    }

    protected final void setContentView(int layoutId, int titleId, boolean isWrapBackActivity) {
        setContentView(layoutId, titleId, MODE_NONE, 0, null, isWrapBackActivity);
    }

    protected final void setContentView(View contentView, int titleId, boolean isWrapBackActivity) {
        setContentView(contentView, titleId, MODE_NONE, 0, null, isWrapBackActivity);
    }

    /**
     * In these variants rightDrawId is a drawable for image and head modes. For text mode the same
     * slot carries a string resource, rightStrId.
     */
    protected final void setContentViewWithRightImg(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener) {
        setContentViewWithRightImg(layoutId, titleId, rightDrawId, listener, false);
    }

    protected final void setContentViewWithRightImg(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener, boolean isWrapBackActivity) {
        setContentView(layoutId, titleId, MODE_IMAGE, rightDrawId, listener, isWrapBackActivity);
    }

    protected final void setContentViewWithRightText(int layoutId, int titleId, int rightStrId, View.OnClickListener listener) {
        setContentViewWithRightText(layoutId, titleId, rightStrId, listener, false);
    }

    protected final void setContentViewWithRightText(int layoutId, int titleId, int rightStrId, View.OnClickListener listener, boolean isWrapBackActivity) {
        setContentView(layoutId, titleId, MODE_TEXT, rightStrId, listener, isWrapBackActivity);
    }

    protected final void setContentViewWithHead(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener) {
        setContentViewWithHead(layoutId, titleId, rightDrawId, listener, false);
    }

    protected final void setContentViewWithHead(int layoutId, int titleId, int rightDrawId, View.OnClickListener listener, boolean isWrapBackActivity) {
        setContentView(layoutId, titleId, MODE_HEAD, rightDrawId, listener, isWrapBackActivity);
    }

    /**
     * The null check lets this run before setContentView; the call is then ignored.
     */
    protected final void setTitle(String title) {
        if (title != null && mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Final override of Activity.setTitle(int): it writes to the custom title view instead, and 0
     * is ignored.
     */
    @Override
    public final void setTitle(int titleId) {
        if (titleId != 0 && mTitleTv != null) {
            mTitleTv.setText(titleId);
        }
    }

    protected final void setRightBtnText(int titleId) {
        if (titleId != 0 && mRightTextBtn != null) {
            mRightTextBtn.setText(titleId);
        }
    }

    protected final void setRightBtnText(String title) {
        if (title != null && mRightTextBtn != null) {
            mRightTextBtn.setText(title);
        }
    }

    /**
     * MODE_NONE hides the head image and the whole right area, then returns before touching the
     * listener. Other modes show mRightView, then show one of head, image or text and hide the
     * rest and the unread flag. Example: MODE_TEXT with a string id shows mRightTextBtn with that
     * text. An unknown mode shows mRightView with its children as inflated. setContentView must
     * have run first.
     */
    protected void setTitleRightMode(int rightMode, int rightDrawId, final View.OnClickListener listener) {
        if (rightMode == MODE_NONE) {
            mHeadImg.setVisibility(View.GONE);
            mRightView.setVisibility(View.GONE);
            return;
        }
        // A null listener leaves any earlier click listener on mRightView in place.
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
     * INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
     */
    protected void hideLeftBtn() {
        mRootView.findViewById(R.id.act_abs_btn_left).setVisibility(View.INVISIBLE);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This activity is passed as the PermissionGrant callback, so subclasses receive grants
        // through onPermissionGranted.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread; subclasses override it
     * to handle BaseEvent posts.
     */
    @Subscribe()
    public void onEvent(BaseEvent event){

    }
}
