/*
 * Shows the settings menu for the currently selected holder and sends each menu tap to the
 * activity that handles it. The holder comes from the fragment arguments, or later from onUpdate.
 * lazyLoad runs setViewContent only once onCreateView has injected the views and the fragment is
 * visible. setViewContent draws the avatar, decides whether the device settings row is shown, asks
 * updateMenu to pick rows by device type and, for K19 devices, requests the holder's parameters.
 * Every request made here goes through mCallback into onApiResult, which keeps the fall-off alarm
 * checkbox in step with the server or undoes it after a failed save.
 */
package com.brasavel.capsule.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderSetting;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.NewSportActivity;
import com.brasavel.capsule.ui.SportActivity;
import com.brasavel.capsule.ui.setting.watch.ChangeAdminActivity;
import com.brasavel.capsule.ui.setting.watch.ClassModelListActivity;
import com.brasavel.capsule.ui.setting.watch.ClockListActivity;
import com.brasavel.capsule.ui.setting.watch.FamilyNumberActivity;
import com.brasavel.capsule.ui.setting.watch.FollowMember4Gen1Activity;
import com.brasavel.capsule.ui.setting.watch.FollowMember4Gen2Activity;
import com.brasavel.capsule.ui.setting.watch.FollowMemberAndFamilyNumberActivity;
import com.brasavel.capsule.ui.setting.watch.ForbidVideoActivity;
import com.brasavel.capsule.ui.setting.watch.HistoryLocActivity;
import com.brasavel.capsule.ui.setting.watch.HolderQRActivity;
import com.brasavel.capsule.ui.setting.watch.InClassListActivity;
import com.brasavel.capsule.ui.setting.watch.LocationModeActivity;
import com.brasavel.capsule.ui.setting.watch.ModifyBabyInfoActivity;
import com.brasavel.capsule.ui.setting.watch.SecurityZoneListActivity;
import com.brasavel.capsule.ui.setting.watch.ShutdownActivity;
import com.brasavel.capsule.ui.setting.watch.VolumeListActivity;
import com.brasavel.capsule.ui.setting.watch.WatchFriendActivity;
import com.brasavel.capsule.ui.setting.watch.WatchSetTimeRangeActivity;
import com.brasavel.capsule.ui.setting.watch.WatchSettingActivity;
import com.brasavel.capsule.ui.setting.watch.WiFiSettingActivity;
import com.brasavel.utils.GlideUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.imageview.CircleImageView;
import com.brasavel.widget.textview.SuperTextView;
import com.brasavel.zxing.CaptureActivity;

/**
 * Implements UpdateAble so the hosting tab activity can push a new holder through onUpdate.
 * Implements OnClickListener so the same onClick method serves both as a plain listener and as the
 * target of the xUtils OnClick binding.
 */
public class SettingFrag extends LazyFragment implements MainTabActivity.UpdateAble, View.OnClickListener {

    private static final String TAG = "SettingFrag";
    public static final int ADD_REQUEST_CODE = 2;

    /**
     * Set to the hosting activity in onCreate. Used as the context for every Intent, for image
     * loading and for ProgressHUD, so it is only meaningful while the fragment is attached.
     */
    private Context mContext;
    /**
     * Kept so onDestroyView can detach the inflated layout from whatever parent still holds it.
     */
    private View mRootView;
    /**
     * Becomes true only after ViewUtils.inject has filled the annotated fields. lazyLoad checks it
     * so that no menu row is touched while those fields are still null.
     */
    public boolean isPrepared;

    /**
     * Tapping the avatar opens ModifyBabyInfoActivity. setViewContent loads its image from the
     * holder's full avatar URL, or from an empty URL when there is no holder.
     */
    @ViewInject(R.id.new_setting_circleImageview)
    private CircleImageView holderAvatar;
    /**
     * Both divider lines are reset to visible at the start of updateMenu, and some device branches
     * hide one or both, mostly for non-admin users.
     */
    @ViewInject(R.id.first_divide_line)
    View firstDivideLine;
    @ViewInject(R.id.second_divide_line)
    View secondDivideLine;

    /**
     * Each SuperTextView row below is injected by id. updateMenu decides whether it is visible,
     * and onClick maps the row's id to a target activity.
     */
    @ViewInject(R.id.new_sos_setting)
    private SuperTextView newSOSSetting;
    @ViewInject(R.id.new_family_member)
    private SuperTextView newFamilyMember;
    @ViewInject(R.id.new_history_position)
    private SuperTextView newHistoryPosition;
    @ViewInject(R.id.new_safety_zone)
    private SuperTextView newSafetyZone;
    @ViewInject(R.id.new_class_disable)
    private SuperTextView newClassDisable;
    /**
     * Unlike the other rows, this one is not reset by updateMenu. setViewContent decides its
     * visibility first, and only some device branches override it.
     */
    @ViewInject(R.id.new_device_settings)
    private SuperTextView newDeviceSettings;
    @ViewInject(R.id.new_watch_friends)
    private SuperTextView newWatchFriends;
    @ViewInject(R.id.new_love_time)
    private SuperTextView newLoveTime;
    @ViewInject(R.id.new_location_mode)
    private SuperTextView newLocationMode;
    @ViewInject(R.id.new_binding_unbinding)
    private SuperTextView newBinding;
    @ViewInject(R.id.new_wifi_setting)
    private SuperTextView newWifiSetting;
    /**
     * This row uses the SuperTextView right-hand checkbox. Its checked state comes from switchFlag
     * after GET_DEVICE_PARAMS. For K19 and K11 admins, toggling it sends setHolderParam through
     * SuperTextViewCheckboxClickListener.
     */
    @ViewInject(R.id.new_fall_off_alarm)
    private SuperTextView newFallOffAlarm;
    @ViewInject(R.id.new_alarm_setting)
    private SuperTextView newAlarmSetting;
    @ViewInject(R.id.new_call_limit)
    private SuperTextView newCallLimit;
    @ViewInject(R.id.new_no_shutdown)
    private SuperTextView newNOShutdowm;
    @ViewInject(R.id.new_volume)
    private SuperTextView newVolume;
    @ViewInject(R.id.new_sport_step)
    private SuperTextView newSportStep;
    /**
     * Made visible only in the K7C branch of updateMenu.
     */
    @ViewInject(R.id.new_remote_take_photo)
    private SuperTextView remoteTakePhoto;
    @ViewInject(R.id.new_change_admin)
    private SuperTextView newChangManger;
    /**
     * Injected as a plain View, since it only needs visibility changes and a click. It is shown
     * only to K11 admins.
     */
    @ViewInject(R.id.new_video_chat_forbidden)
    View chatForbidden;
    private MenuAdapter mMenuAdapter;
    /**
     * Null means no device is selected. In that case setViewContent falls back to an empty avatar
     * URL, updateMenu shows its default rows, and every tap opens the QR scanner instead.
     */
    private HolderBean currentHolder;
    /**
     * Read from the "current_user" argument. newInstance stores only the holder, so for a fragment
     * built that way the lookup finds nothing and this stays null. The parameter requests in
     * setViewContent and refreshFalloffStatus are then skipped.
     */
    private User currentUser;
    /**
     * Built once in onCreate and reused for every request, so each reply lands in onApiResult
     * whether it succeeds or fails.
     */
    private BaseApi.SampleCallback mCallback;

    /**
     * Holds the last fall-off alarm flag read from a GET_DEVICE_PARAMS reply.
     */
    private boolean switchFlag;

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Replaces the holder and refreshes at once. If the view is not built yet or the fragment is
     * hidden, lazyLoad returns early and the new holder is drawn on the next lazyLoad.
     */
    @Override
    public void onUpdate(HolderBean holder) {
        currentHolder = holder;
        lazyLoad();
    }

    /**
     * Returns -1 rather than a string id whenever a holder is set. The Setting title is returned
     * only when no holder exists.
     */
    @Override
    public int getTitleRes() {
        return currentHolder != null ? -1 : R.string.Setting;
    }

    /**
     * Stores the holder under "current_holder", the same key that onCreate reads and that onClick
     * passes on to each target activity.
     */
    public static SettingFrag newInstance(HolderBean holder) {
        SettingFrag frag = new SettingFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_holder", holder);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Requires the fragment to have arguments, as newInstance provides. Without them getArguments
     * returns null and the holder lookup below fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        Bundle arguments = getArguments();
        currentHolder = (HolderBean) arguments.getSerializable("current_holder");
        currentUser = (User) arguments.getSerializable("current_user");

        // The anonymous callback adapts both outcomes of a request to the single onApiResult
        // signature.
        mCallback = new BaseApi.SampleCallback() {
            @Override
            public void onApiResult(boolean isSucceeded, String info, ApiEnum apiEnum, ReturnBean<?> returnBean, Object param) {
                SettingFrag.this.onApiResult(isSucceeded, info, apiEnum, returnBean, param);
            }

            // Exceptions reported here go to onApiResult as a failure with no reply, like any
            // other failed request.
            @Override
            public void onFailure(Exception e, ApiEnum apiEnum, Object param) {
                SettingFrag.this.onApiResult(false, e.getMessage(), apiEnum, null, param);
            }
        };
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment framework attaches it.
     * Injection must come before isPrepared is set, and both must come before lazyLoad; otherwise
     * setViewContent would use null rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.new_settings_fragment, container, false);
        // Fills every ViewInject field from mRootView and binds the ids listed in the OnClick
        // annotation to onClick.
        ViewUtils.inject(this, mRootView);
        isPrepared = true;
        // Draws the content immediately if the fragment is already visible. Otherwise the
        // inherited lazy-load flow calls lazyLoad again once it becomes visible.
        lazyLoad();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both flags must be true. isVisible is inherited from LazyFragment, and isPrepared is set in
     * onCreateView.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        setViewContent();
    }

    /**
     * Removing mRootView from its parent before the superclass tears the view down keeps the saved
     * view from remaining attached to an old container.
     */
    @Override
    public void onDestroyView() {
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        super.onDestroyView();
    }

    /**
     * With no holder, the avatar URL is empty and the default stays avatar_2_def. With a holder,
     * the default stays avatar_2_def only when App.isBabyK7 accepts the device type. Otherwise a
     * null sex gives avatar_1_def, a boy gives the boy drawable and any other value gives the girl
     * drawable. For example, a non-K7 holder whose getSex() returns null gets avatar_1_def.
     */
    private void setViewContent() {
        String avatarUrl;
        boolean isAdmin = false;
        int defRes = R.drawable.avatar_2_def;
        if (currentHolder != null) {
            avatarUrl = currentHolder.getFullAvatar();
            currentHolder.getHolderName();
            isAdmin = currentHolder.isAdmin();
            if( currentHolder != null ){
                if( !App.isBabyK7( currentHolder.getDevicetype())){
                    defRes = null == currentHolder.getSex() ? R.drawable.avatar_1_def :
                            (currentHolder.isBoy() ? R.drawable.avatar_1_holder_boy :
                                    R.drawable.avatar_1_holder_girl);
                }
            }
            // The device settings row is hidden only for a non-admin K01S holder. For example, an
            // admin K01S or any non-admin K2 sees it here. updateMenu runs afterwards and some of
            // its branches set this row again.
            if (!isAdmin && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                newDeviceSettings.setVisibility(View.GONE);
            } else
                newDeviceSettings.setVisibility(View.VISIBLE);
        } else {
            avatarUrl = "";
        }
        // The chosen default drawable is passed along with the URL, so the avatar shows the
        // device- and sex-based default when no holder URL is available.
        GlideUtil.showImage(mContext, avatarUrl, holderAvatar, defRes);
        // updateMenu is run only when the injected rows exist. It receives the same currentHolder,
        // including null.
        if (newFamilyMember != null) {
            updateMenu(currentHolder);
        }

        // The parameter fetch happens only for K19 and only when both holder and user are known.
        // Its reply comes back through mCallback to onApiResult, which may set the fall-off
        // checkbox.
        if(currentHolder != null && (currentUser != null ) && DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())){
            SWHttpApi.getHolderParams(mCallback, currentUser.getId(), currentHolder.getHolderId());
        }
    }

    /**
     * Every menu row id and the avatar id are bound here. Each tap builds one Intent carrying the
     * holder and the user, then chooses the target class by view id and, for some rows, by device
     * type.
     */
    @Override
    @OnClick({R.id.new_setting_circleImageview, R.id.new_family_member, R.id.new_sos_setting,
            R.id.new_device_settings, R.id.new_history_position, R.id.new_location_mode, R.id.new_sport_step,
            R.id.new_watch_friends, R.id.new_love_time, R.id.new_no_shutdown, R.id.new_wifi_setting, R.id.new_alarm_setting,
            R.id.new_call_limit, R.id.new_class_disable, R.id.new_safety_zone, R.id.new_binding_unbinding, R.id.new_volume,
            R.id.new_change_admin, R.id.new_video_chat_forbidden})
    public void onClick(View v) {
        // With no holder, the tap opens the scanner and no Intent is built.
        if (checkHolderNull()) return;
        Intent intent = new Intent();
        intent.putExtra("current_holder", currentHolder);
        intent.putExtra("current_user", currentUser);
        // Ids not listed as cases fall through without starting anything.
        switch (v.getId()) {
            case R.id.new_setting_circleImageview:
                intent.setClass(mContext, ModifyBabyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.new_sos_setting:
                intent.setClass(mContext, FamilyNumberActivity.class);
                startActivity(intent);
                break;
            // Gen1 devices, as judged by App.isGen1, and CANDY2C use FollowMember4Gen1Activity.
            // K1_WIFI uses the combined member and family number screen. Every other type uses
            // FollowMember4Gen2Activity. For example, a K19 goes to the Gen2 screen unless
            // App.isGen1 accepts it.
            case R.id.new_family_member:
                if (App.isGen1(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_CANDY2C.equals(currentHolder.getDevicetype())) {
                    intent.setClass(mContext, FollowMember4Gen1Activity.class);
                } else if (DeviceType.DEVICE_TYPE_K1_WIFI.equals(currentHolder.getDevicetype())) {
                    intent.setClass(mContext, FollowMemberAndFamilyNumberActivity.class);
                } else {
                    intent.setClass(mContext, FollowMember4Gen2Activity.class);
                }
                startActivity(intent);
                break;
            case R.id.new_history_position:
                intent.setClass(mContext, HistoryLocActivity.class);
                startActivity(intent);
                break;
            case R.id.new_safety_zone:
                intent.setClass(mContext, SecurityZoneListActivity.class);
                startActivity(intent);
                break;
            case R.id.new_device_settings:
                intent.setClass(mContext, WatchSettingActivity.class);
                startActivity(intent);
                break;
            // Only K10_PRO and K11 open SportActivity. Every other device type, K19 included,
            // opens NewSportActivity.
            case R.id.new_sport_step:
                if (DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())) {
                    intent.setClass(mContext, SportActivity.class);
                } else
                    intent.setClass(mContext, NewSportActivity.class);
                startActivity(intent);
                break;
            case R.id.new_watch_friends:
                intent.setClass(mContext, WatchFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.new_love_time:
                // WatchSetTimeRangeActivity serves two rows. This row sends "type" 1, while the
                // class-disable row's fallback below sends 0.
                intent.putExtra("type", 1);
                intent.setClass(mContext, WatchSetTimeRangeActivity.class);
                startActivity(intent);
                break;
            // K19 and K19W open the in-class list and K11 opens the class model list. Every other
            // type reuses the time range screen with "type" 0.
            case R.id.new_class_disable:
                if (DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())) {
                    intent.setClass(mContext, InClassListActivity.class);
                } else if (DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())) {
                    intent.setClass(mContext, ClassModelListActivity.class);
                } else {
                    intent.putExtra("type", 0);
                    intent.setClass(mContext, WatchSetTimeRangeActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.new_location_mode:
                intent.setClass(mContext, LocationModeActivity.class);
                startActivity(intent);
                break;
            case R.id.new_binding_unbinding:
                intent.setClass(mContext, HolderQRActivity.class);
                startActivity(intent);
                break;
            case R.id.new_wifi_setting:
                intent.setClass(mContext, WiFiSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.new_alarm_setting:
                intent.setClass(mContext, ClockListActivity.class);
                startActivity(intent);
                break;
            case R.id.new_call_limit:
                // CallLimit is not imported, so it resolves to a class of that name in this same
                // package.
                intent.setClass(mContext, CallLimit.class);
                startActivity(intent);
                break;
            case R.id.new_volume:
                intent.setClass(mContext, VolumeListActivity.class);
                startActivity(intent);
                break;
            case R.id.new_no_shutdown:
                intent.setClass(mContext, ShutdownActivity.class);
                startActivity(intent);
                break;
            case R.id.new_change_admin:
                intent.setClass(mContext, ChangeAdminActivity.class);
                startActivity(intent);
                break;
            case R.id.new_video_chat_forbidden:
                intent.setClass(mContext, ForbidVideoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns true after starting the scanner, telling the caller to stop. Returns false when a
     * holder exists.
     */
    private boolean checkHolderNull() {
        if (currentHolder == null) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
            return true;
        }
        return false;
    }

    /**
     * A successful GET_DEVICE_PARAMS reply carries a HolderSetting. Its fall-off flag is kept in
     * switchFlag and mirrored on the checkbox, and successful replies for any other ApiEnum change
     * nothing. On failure the progress display is dismissed with the server message, or with a
     * generic network error when there is no reply body, and a fall-off alarm that was not saved
     * is put back.
     */
    public void onApiResult(boolean isSucceeded, String info, ApiEnum apiEnum, ReturnBean<?> returnBean, Object param) {
        // The switch handles only GET_DEVICE_PARAMS. Any other successful reply, including a
        // successful parameter save, leaves the checkbox where the user put it.
        if (isSucceeded) {
            switch (apiEnum) {
                case GET_DEVICE_PARAMS:
                    // The cast relies on GET_DEVICE_PARAMS replies carrying a HolderSetting
                    // object.
                    HolderSetting setting = (HolderSetting) returnBean.getObject();
                    switchFlag = setting.isDeviceOffAlarm();
                    newFallOffAlarm.setCbChecked(switchFlag);
                    break;
            }
        } else {
            if (apiEnum == ApiEnum.SET_DEVICE_PARAM) {
                // Flips the box relative to its current state. For example, the user checks an
                // unchecked box, setHolderParam is sent with true, the request fails, and the box
                // returns to unchecked.
                newFallOffAlarm.setCbChecked(!newFallOffAlarm.getCbisChecked());
            }
            // A reply body with a message means the server answered. Its absence, as in the
            // onFailure path where returnBean is null, falls back to the generic network error
            // string.
            if (returnBean != null) {
                ProgressHUD.dismissProgress(mContext, false, returnBean.getMessage());
            } else {
                ProgressHUD.dismissProgress(mContext, false, R.string.unknown_network_error);
            }
        }
    }

    /**
     * Every row starts hidden except the binding row, which stays visible for every device type,
     * including unknown ones. Each branch below then turns on only its own rows. The device
     * settings row is not reset here, so it keeps whatever setViewContent gave it unless a branch
     * overrides it. That is why setViewContent sets it before calling this method. The two divider
     * lines are shown again here, and a branch may hide them.
     */
    public void updateMenu(HolderBean holder) {
        // 更新菜单
        newFamilyMember.setVisibility(View.GONE);
        newSOSSetting.setVisibility(View.GONE);
        newWatchFriends.setVisibility(View.GONE);
        newSafetyZone.setVisibility(View.GONE);
        newHistoryPosition.setVisibility(View.GONE);
        newLoveTime.setVisibility(View.GONE);
        newLocationMode.setVisibility(View.GONE);
        newClassDisable.setVisibility(View.GONE);
        newWifiSetting.setVisibility(View.GONE);
        newAlarmSetting.setVisibility(View.GONE);
        newFallOffAlarm.setVisibility(View.GONE);
        newCallLimit.setVisibility(View.GONE);
        newBinding.setVisibility(View.VISIBLE);
        newNOShutdowm.setVisibility(View.GONE);
        newVolume.setVisibility(View.GONE);
        newSportStep.setVisibility(View.GONE);
        remoteTakePhoto.setVisibility(View.GONE);
        newChangManger.setVisibility(View.GONE);
        chatForbidden.setVisibility(View.GONE);
        firstDivideLine.setVisibility(View.VISIBLE);
        secondDivideLine.setVisibility(View.VISIBLE);

        // A null holder skips every device branch and goes to the default row set at the bottom. A
        // device type that matches no branch keeps only the binding row from the reset above, plus
        // whatever setViewContent gave the device settings row.
        if( null != holder) {
            String dt = holder.getDevicetype();
            // K01S shows only the family member row and returns at once, so both dividers stay
            // visible. The device settings row keeps setViewContent's choice, which is hidden for
            // non-admins.
            if(DeviceType.DEVICE_K01S.equals(dt)){
                newFamilyMember.setVisibility(View.VISIBLE);
                return ;
            } else if ( DeviceType.DEVICE_TYPE_K1.equals(dt) ) {
                newFamilyMember.setVisibility(View.VISIBLE);
                newSOSSetting.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newLocationMode.setVisibility(View.VISIBLE);
                if (holder.isAdmin()) {
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
            } else if ( DeviceType.DEVICE_TYPE_K1_WIFI.equals(dt) ) {
                if (holder.isAdmin()) {
                    newLoveTime.setVisibility(View.VISIBLE);
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);

            } else if ( DeviceType.DEVICE_TYPE_K2.equals(dt) || DeviceType.DEVICE_TYPE_K2C.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                } else
                    firstDivideLine.setVisibility(View.GONE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);

            } else if ( DeviceType.DEVICE_TYPE_K3.equals(dt) ) {
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                }
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_CANDY1.equals(dt)){
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newLocationMode.setVisibility(View.VISIBLE);
                if (holder.isAdmin()) {
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
            } else if( DeviceType.DEVICE_TYPE_CANDY2.equals(dt)){
                if (holder.isAdmin()) {
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
                newSOSSetting.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newLocationMode.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_CANDY2C.equals(dt)){
                newFamilyMember.setVisibility(View.VISIBLE);
                newSOSSetting.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newLocationMode.setVisibility(View.VISIBLE);
                if (holder.isAdmin()) {
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
            } else if( DeviceType.DEVICE_TYPE_HOASAN_V5.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                }
                newSportStep.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_STUDENTCARD.equals(dt) ){
                if (holder.isAdmin()) {
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                    newDeviceSettings.setVisibility(View.GONE);
                }
                newHistoryPosition.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K5.equals(dt)){
                if (holder.isAdmin()) {
                    newDeviceSettings.setVisibility(View.VISIBLE);
                } else
                    newDeviceSettings.setVisibility(View.GONE);
                firstDivideLine.setVisibility(View.GONE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_Q50.equals(dt)){
                if (holder.isAdmin()) {
                    newClassDisable.setVisibility(View.VISIBLE);
                }
                newAlarmSetting.setVisibility(View.VISIBLE);
                firstDivideLine.setVisibility(View.GONE);
            } else if(DeviceType.DEVICE_TYPE_K5S.equals(dt)){
                newAlarmSetting.setVisibility(View.VISIBLE);
                firstDivideLine.setVisibility(View.GONE);
            } else if( DeviceType.DEVICE_TYPE_K6.equals(dt) || DeviceType.DEVICE_TYPE_K6S.equals(dt)){
                if (holder.isAdmin()) {
                    newAlarmSetting.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                }
                newFamilyMember.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
                firstDivideLine.setVisibility(View.GONE);
            } else if( DeviceType.DEVICE_TYPE_K7.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                } else
                    firstDivideLine.setVisibility(View.GONE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_K7C.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                } else
                    firstDivideLine.setVisibility(View.GONE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
                remoteTakePhoto.setVisibility(View.VISIBLE);// 远程拍照功能
            } else if(DeviceType.DEVICE_TYPE_K7S.equals(dt) ){
                if (holder.isAdmin()) {
                    newLoveTime.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                    secondDivideLine.setVisibility(View.GONE);
                }
            } else if( DeviceType.DEVICE_TYPE_K8.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                } else
                    firstDivideLine.setVisibility(View.GONE);
                newSportStep.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_K8C.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                }
                newSportStep.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
            } else if( DeviceType.DEVICE_TYPE_K8CO.equals(dt)){
                if (holder.isAdmin()) {
                    newClassDisable.setVisibility(View.VISIBLE);
                } else
                    secondDivideLine.setVisibility(View.GONE);
                newAlarmSetting.setVisibility(View.VISIBLE);

                firstDivideLine.setVisibility(View.GONE);
                newSportStep.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K9.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                }
                newSportStep.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
            }else if( DeviceType.DEVICE_TYPE_K10.equals(dt) ){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                }
                newAlarmSetting.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K10s.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                } else {
                    firstDivideLine.setVisibility(View.GONE);
                }
                newSportStep.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K10_PRO.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newNOShutdowm.setVisibility(View.VISIBLE);
                }
                newAlarmSetting.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K19.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                    newCallLimit.setVisibility(View.VISIBLE);
                    newFallOffAlarm.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                    onSuperTextViewClickListener = new SuperTextViewCheckboxClickListener();
                    newFallOffAlarm.setRightCheckboxIsClickable(true);
                    newFallOffAlarm.setOnSuperTextViewClickListener(onSuperTextViewClickListener);
                }
                newSportStep.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_TYPE_K19W.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                    newCallLimit.setVisibility(View.VISIBLE);

                }
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);
                newSportStep.setVisibility(View.VISIBLE);
            } else if(DeviceType.DEVICE_K6W.equals(dt)){
                newSafetyZone.setVisibility(View.VISIBLE);
                newFamilyMember.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
                newAlarmSetting.setVisibility(View.VISIBLE);

                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newVolume.setVisibility(View.VISIBLE);
                    newNOShutdowm.setVisibility(View.VISIBLE);
                    newDeviceSettings.setVisibility(View.VISIBLE);
                    newSportStep.setVisibility(View.VISIBLE);
                }

            } else if(DeviceType.DEVICE_TYPE_K11.equals(dt)){
                if (holder.isAdmin()) {
                    newWatchFriends.setVisibility(View.VISIBLE);
                    newLoveTime.setVisibility(View.VISIBLE);
                    newClassDisable.setVisibility(View.VISIBLE);
                    newAlarmSetting.setVisibility(View.VISIBLE);
                    newWifiSetting.setVisibility(View.VISIBLE);
                    newCallLimit.setVisibility(View.VISIBLE);
                    newFallOffAlarm.setVisibility(View.VISIBLE);
                    newNOShutdowm.setVisibility(View.VISIBLE);
                    newChangManger.setVisibility(View.VISIBLE);
                    chatForbidden.setVisibility(View.VISIBLE);
                    onSuperTextViewClickListener = new SuperTextViewCheckboxClickListener();
                    newFallOffAlarm.setRightCheckboxIsClickable(true);
                    newFallOffAlarm.setOnSuperTextViewClickListener(onSuperTextViewClickListener);
                }
                newFamilyMember.setVisibility(View.VISIBLE);
                newSafetyZone.setVisibility(View.VISIBLE);
                newHistoryPosition.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a holder these six rows appear alongside the binding row. Tapping any of
            // them still goes to the scanner through checkHolderNull.
            newFamilyMember.setVisibility(View.VISIBLE);
            newWatchFriends.setVisibility(View.VISIBLE);
            newSafetyZone.setVisibility(View.VISIBLE);
            newHistoryPosition.setVisibility(View.VISIBLE);
            newAlarmSetting.setVisibility(View.VISIBLE);
            newClassDisable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests parameters only for a K11 holder whose user is an admin and only when a user is
     * known. The reply goes through mCallback and onApiResult like the K19 fetch in
     * setViewContent.
     */
    public void refreshFalloffStatus(){
        if(currentUser != null && currentHolder != null  && DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())&& currentHolder.isAdmin())
        SWHttpApi.getHolderParams(mCallback, currentUser.getId(), currentHolder.getHolderId());
    }

    /**
     * Assigned in updateMenu for K19 and K11 admins and held here so the listener stays referenced
     * by the fragment.
     */
    private SuperTextViewCheckboxClickListener onSuperTextViewClickListener;
    /**
     * A non-static inner class, so it reads the fragment's current holder and user at the moment
     * the checkbox is tapped, not when the listener was made.
     */
    class SuperTextViewCheckboxClickListener extends SuperTextView.OnSuperTextViewClickListener{
        @Override
        public void onRightChoeckBoxClick(SuperTextView superTextView) {
            // Only the fall-off alarm id is handled, and any other SuperTextView id is ignored.
            switch (superTextView.getId()){
                case R.id.new_fall_off_alarm:
                    // Sends the checkbox state after the tap as the new value, together with the
                    // number 5 exactly as written. If the save fails, onApiResult flips the box
                    // back.
                    SWHttpApi.setHolderParam(mCallback, currentUser.getId(), currentHolder.getHolderId(), 5,
                            superTextView.getCbisChecked(), null);
                    break;
            }
        }
    }
}
