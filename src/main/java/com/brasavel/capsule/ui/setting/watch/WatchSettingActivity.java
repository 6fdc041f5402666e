/*
 * Shows and edits the settings of one watch holder, taken with the current user from the starting
 * Intent as "current_holder" and "current_user". initViewContent picks which rows are visible and
 * what they show from the device type, the admin flag and, once loaded, the HolderSetting. It runs
 * on every onResume and again when device parameters arrive. A checkbox tap goes through
 * SuperTextViewCheckboxClickListener to SWHttpApi.setHolderParam with a Pair of row type and prior
 * state, and onApiResult uses that Pair to store the new value or put the box back. Row clicks
 * open child screens, the time zone picker, the restart dialog or a clear confirmation, and the
 * server replies to these also land in onApiResult.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderSetting;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.TimeZone;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.chat.AmrManager;
import com.brasavel.capsule.ui.event.RefreshMainDataEvent;
import com.brasavel.capsule.event.RefreshMessageEvent;
import com.brasavel.utils.JsonUtil;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ChooseDialog;
import com.brasavel.widget.CustomAlertDialog;
import com.brasavel.widget.MessageDialog;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.textview.SuperTextView;
import com.brasavel.widget.wheel.ArrayWheelAdapter;
import com.brasavel.widget.wheel.OnWheelChangedListener;
import com.brasavel.widget.wheel.WheelView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the SWHttpApi callback: every request passes this Activity, and its progress and
 * replies come back through onStart and onApiResult, which both return early once the Activity is
 * finishing.
 */
public class WatchSettingActivity extends BaseActivity {

    //上课免打扰
    public static final int REQUEST_CLASS = 1;
    //特殊时间段
    public static final int REQUEST_SPECIAL = 2;
    //bool
    public static final String EXTRA_BOOLEAN = "bool";
    //自动接听电话
    @ViewInject(R.id.stvAutomaticAnswer)
    private SuperTextView stvAutomaticAnswer;
    //事件点定位上报
    @ViewInject(R.id.stvReportCallLocation)
    private SuperTextView stvReportCallLocation;
    //紧急省电
    @ViewInject(R.id.stvSavePower4Emergency)
    private SuperTextView stvSavePower4Emergency;
    //关机位置上报
    @ViewInject(R.id.stvShutdownReportLocation)
    private SuperTextView stvShutdownReportLocation;
    //防跌落报警
    @ViewInject(R.id.stvFallOffReminder)
    private SuperTextView stvFallOffReminder;
    //拒接陌生号码
    @ViewInject(R.id.stvRefuseUnkown)
    private SuperTextView stvRefuseUnkown;
    //情景模式
    @ViewInject(R.id.stvSceneMode)
    private SuperTextView stvSceneMode;
    //定位方式（模式）
    @ViewInject(R.id.stvLocationMode)
    private SuperTextView stvLocationMode;
    //运动提醒
    @ViewInject(R.id.stvMotionReminder)
    private SuperTextView stvMotionReminder;
    //语言设置
    @ViewInject(R.id.watch_language_setting)
    private SuperTextView stvLanguageSetting;
    /**
     * 重启手表
     */
    @ViewInject(R.id.restart_setting)
    private SuperTextView restartSetting;
    /**
     * 清空聊天记录
     */
    @ViewInject(R.id.clear_chat_history)
    private SuperTextView clearChatHistory;
    /**
     * 清空相册
     */
    @ViewInject(R.id.clear_watch_album)
    private SuperTextView clearAlbum;
    /**
     * 清理位置
     */
    @ViewInject(R.id.clear_position)
    private SuperTextView clearPosition;
    /**
     * 重启手表对话框
     */
    private CustomAlertDialog restartDialog;
    /**
     * Copied once from the holder in onCreate. It decides the non-admin early return in
     * initViewContent and whether clear actions go to the server or only clear local data.
     */
    private boolean isAdmin;
    //时区
    @ViewInject(R.id.stvTimezone)
    private SuperTextView stvTimezone;
    /**
     * 当前用户
     */
    private User currentUser;
    /**
     * Starts as the Intent copy and is replaced by the database copy on each initViewContent when
     * mHolderId is above zero, so values saved with DBAdapter, such as the time zone here, show up
     * on return.
     */
    private HolderBean mHolderBean;
    /**
     * Read once in onCreate and used as the key for every request and local delete; a value of
     * zero or less skips the database reload in initViewContent.
     */
    private long mHolderId;
    /**
     * 生产1代手表
     */
    @ViewInject(R.id.gen1Layout)
    private View gen1Layout;
    /**
     * 生产2代手表
     */
    @ViewInject(R.id.gen2Layout)
    private View gen2Layout;

    /**
     * gen2 设置参数
     */
    private HolderSetting mHolderSetting;

    //上课免打扰
    @ViewInject(R.id.stvDisableInClass)
    private SuperTextView stvDisableInClass;

    //特殊时间
    @ViewInject(R.id.stvSpecialTime)
    private SuperTextView stvSpecialTime;
    /**
     * 是否开启
     */
    private boolean mState;
    //K10定位模式设置
    @ViewInject(R.id.k10_location_model)
    private SuperTextView mk10LocationModel;
    /**
     * Filled from the "isK10" extra of any result Intent, but shown on the K10 row only when the
     * result code is 501.
     */
    private String mSetLoctionModel;//设置的定位模式
    /**
     * One shared instance, attached to a row only by setCheckState, so rows never passed to
     * setCheckState get no listener from this code.
     */
    private SuperTextViewCheckboxClickListener onSuperTextViewClickListener;

    /**
     * Starts from the copy cached with Hawk, or null if none, and is replaced by the server list
     * when GET_TIMEZONE_LIST succeeds.
     */
    private List<TimeZone> mTimeZoneList;
    /**
     * Full time zone string; splitTimeZone trims it for display. It is set from settings or holder
     * on each refresh and from the picker before SET_TIME_ZONE is sent.
     */
    private String mTimeZone;
    /**
     * A TimeZoneDialog built in onCreate; its pick writes back into mTimeZone.
     */
    private ChooseDialog mTimeZoneDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_watch_setting, R.string.watch_setting, true);
        // Binds the @ViewInject fields and the @OnClick handler, so it has to run before any of
        // those views is touched below.
        ViewUtils.inject(this);
        currentUser = (User) getIntent().getSerializableExtra("current_user");
        // Without a user no request can be made, so the app goes to login and the rest of setup is
        // skipped.
        if (currentUser == null) {
            App.exitToLogin(this);
            return;
        }

        mHolderBean = (HolderBean) getIntent().getSerializableExtra("current_holder");
        // Returning here leaves every later field unset, including the dialogs and the checkbox
        // listener.
        if (mHolderBean == null) {
            finish();
            return;
        }
        // Has to run before the restart row can be tapped, since onClick shows restartDialog.
        initDialog();
        // Only the holder's admin flag is used; the user object does not enter this decision.
        isAdmin = mHolderBean.isAdmin();

        mHolderId = mHolderBean.getHolderId();
        mTimeZoneDialog=new TimeZoneDialog(this);
        // The cached list lets the picker open before the server list arrives; it is null when
        // nothing was cached yet.
        mTimeZoneList=readTimeZone();
        onSuperTextViewClickListener = new SuperTextViewCheckboxClickListener();

        // Only gen2 types load a HolderSetting; its GET_DEVICE_PARAMS reply stores it and redraws
        // the rows. Other types show values from HolderBean alone.
        if (App.isGen2(mHolderBean.getDevicetype())) {
            // 获取设备参数
            SWHttpApi.getHolderParams(this, currentUser.getId(), mHolderId);
        }
        // The restart row shows for K10_PRO for any user, but for K11 only for an admin; for other
        // types it keeps the layout's visibility.
        if (DeviceType.DEVICE_TYPE_K10_PRO.equals(mHolderBean.getDevicetype()) || ((DeviceType.DEVICE_TYPE_K11.equals(mHolderBean.getDevicetype()) && isAdmin))) {
            restartSetting.setVisibility(View.VISIBLE);
        }
        // Sent for every device type and with no progress HUD, which is why the failure path in
        // onApiResult leaves the HUD alone for GET_TIMEZONE_LIST.
        SWHttpApi.getTimeZoneList(this, currentUser.getId(),mHolderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so values saved by child screens or the database are
        // redrawn; onCreate has already set the listener and dialogs that this relies on.
        initViewContent();
    }

    /**
     * 初始化数据
     */
    private void initViewContent() {
        // Non-admins see only clear actions; the return below skips all per-type setup and the
        // database reload.
        if (!isAdmin) {
            stvAutomaticAnswer.setVisibility(View.GONE);
            gen2Layout.setVisibility(View.GONE);
            gen1Layout.setVisibility(View.GONE);
            stvTimezone.setVisibility(View.GONE);
            stvLanguageSetting.setVisibility(View.GONE);
            clearChatHistory.setVisibility(View.VISIBLE);
            clearPosition.setVisibility(View.GONE);
            clearAlbum.setVisibility(View.GONE);
            // K01S swaps the chat clear row for the position clear row; for other types only the
            // chat history row stays visible.
            if (DeviceType.DEVICE_K01S.equals(mHolderBean.getDevicetype())) {
                clearChatHistory.setVisibility(View.GONE);
                clearPosition.setVisibility(View.VISIBLE);
            } else if (DeviceType.DEVICE_TYPE_K8C.equals(mHolderBean.getDevicetype()) || DeviceType.DEVICE_TYPE_K19.equals(mHolderBean.getDevicetype())) {
                clearPosition.setVisibility(View.GONE);
                clearAlbum.setVisibility(View.GONE);
            }
            return;
        }
        // For types with an album clear row, Android devices also lose the call, language, time
        // zone and both generation groups here; later steps can change some of these rows again.
        if (App.hasClearAlbum(mHolderBean.getDevicetype())) {
            clearAlbum.setVisibility(View.VISIBLE);
            if (App.isAndroidDevice(mHolderBean.getDevicetype())) {
                stvAutomaticAnswer.setVisibility(View.GONE);
                gen1Layout.setVisibility(View.GONE);
                gen2Layout.setVisibility(View.GONE);
                stvLanguageSetting.setVisibility(View.GONE);
                stvTimezone.setVisibility(View.GONE);
            }
        }
        // Both states are set either way, since a row keeps its visibility from one refresh to the
        // next.
        if (App.hasChat(mHolderBean.getDevicetype())) {
            clearChatHistory.setVisibility(View.VISIBLE);
        } else {
            clearChatHistory.setVisibility(View.GONE);
        }
        if (App.hasClearHistoryPosition(mHolderBean.getDevicetype())) {
            clearPosition.setVisibility(View.VISIBLE);
        } else {
            clearPosition.setVisibility(View.GONE);
        }

        // Reloads so that fields saved by DBAdapter after onCreate, such as the time zone or
        // answer flag, are the ones drawn.
        if (mHolderId > 0) {
            mHolderBean = DBAdapter.getHolderById(this, mHolderId);
        }
        if(mHolderBean!=null){
            // Loaded device parameters take priority over the time zone stored on the holder.
            if(mHolderSetting!=null){
                mTimeZone=mHolderSetting.getTimeZone();
                // splitTimeZone keeps only the text inside the parentheses, so the row shows a
                // short form while mTimeZone keeps the full string for the picker.
                stvTimezone.setRightString(splitTimeZone(mHolderSetting.getTimeZone()));
            }else{
                mTimeZone=mHolderBean.getTimeZone();
                stvTimezone.setRightString(splitTimeZone(mHolderBean.getTimeZone()));
            }
            // Android devices never show the time zone row, whatever the earlier steps set.
            stvTimezone.setVisibility(App.isAndroidDevice(mHolderBean.getDevicetype())?View.GONE:View.VISIBLE);
            // Only the first matching branch runs, so order matters: a type for which both
            // App.isGen1 and App.isBabyK8 held would take the gen1 branch.
            if (DeviceType.DEVICE_TYPE_CANDY1.equals(mHolderBean.getDevicetype())) {
                stvAutomaticAnswer.setVisibility(View.GONE);
                gen2Layout.setVisibility(View.GONE);
                stvSceneMode.setVisibility(View.GONE);
                // The label is set even though the row is then hidden; getLocationModeStr maps the
                // holder's frequency to a label.
                stvLocationMode.setRightString(getLocationModeStr(mHolderBean));
                stvLocationMode.setVisibility(View.GONE);
                stvMotionReminder.setBothLineMargin(0);
                stvLanguageSetting.setVisibility(View.GONE);
            } else if (DeviceType.DEVICE_TYPE_CANDY2.equals(mHolderBean.getDevicetype()) || DeviceType.DEVICE_TYPE_CANDY2C.equals(mHolderBean.getDevicetype())) {
                gen2Layout.setVisibility(View.GONE);
                gen1Layout.setVisibility(View.GONE);
                stvLocationMode.setRightString(getLocationModeStr(mHolderBean));
                stvAutomaticAnswer.setBothLineMargin(0);
                if (mHolderSetting != null) {
                    // Candy2 types read auto answer from isAnswer when settings exist, and from
                    // the holder's own flag otherwise.
                    setCheckState(stvAutomaticAnswer, mHolderSetting.isAnswer());
                } else {
                    setCheckState(stvAutomaticAnswer, mHolderBean.isAutoAnswer());
                }

                stvLanguageSetting.setVisibility(View.GONE);
            } else if (App.isGen1(mHolderBean.getDevicetype())) {
                stvAutomaticAnswer.setVisibility(View.GONE);
                gen2Layout.setVisibility(View.GONE);
                stvLocationMode.setRightString(getLocationModeStr(mHolderBean));
                stvLocationMode.setVisibility(View.GONE);
                // The audio type is 1-based: "2" picks index 1 of the scene_mode array, and 1 is
                // passed to StringUtil.toInt as the fallback, which gives index 0.
                stvSceneMode.setRightString(getSceneItems()[StringUtil.toInt(mHolderBean.getAduiotype(), 1) - 1]);
                stvMotionReminder.setTopLineMargin(0);
                stvMotionReminder.setBothLineMargin(10);
                if (DeviceType.DEVICE_TYPE_K1.equals(mHolderBean.getDevicetype())) {
                    stvLanguageSetting.setVisibility(View.GONE);
                }
            } else if (App.isBabyK8(mHolderBean.getDevicetype())) {
                stvSavePower4Emergency.setVisibility(View.GONE);
                stvShutdownReportLocation.setVisibility(View.GONE);
                stvReportCallLocation.setBothLineMargin(10);
                gen1Layout.setVisibility(View.GONE);
                stvReportCallLocation.setVisibility(View.GONE);
                // K11 shows auto answer and reads it from the auto-answer-call flag, which pairs
                // with type 15 sent by the checkbox listener; other types of this family hide the
                // row.
                if (DeviceType.DEVICE_TYPE_K11.equals(mHolderBean.getDevicetype())) {
                    stvAutomaticAnswer.setVisibility(View.VISIBLE);
                    if (mHolderSetting != null) {
                        setCheckState(stvAutomaticAnswer, mHolderSetting.isAutoAnswerCallFlag());
                    }
                } else {
                    stvAutomaticAnswer.setVisibility(View.GONE);
                }

                stvReportCallLocation.setMargin(0, ScreenUtils.dpToPxInt(this, 15), 0, 0);
                stvReportCallLocation.setTopLineMargin(0);
                stvSavePower4Emergency.setBottomLineMargin(10);
                stvShutdownReportLocation.setMargin(0, 0, 0, 0);
                stvShutdownReportLocation.setTopLineMargin(10);
                stvShutdownReportLocation.setBothLineMargin(0);
                stvLanguageSetting.setVisibility(View.GONE);
                // Refuse unknown is shown for each type in this family, checked from the settings
                // once they are loaded.
                stvRefuseUnkown.setVisibility(View.VISIBLE);
                stvFallOffReminder.setVisibility(View.GONE);
                stvSpecialTime.setVisibility(View.GONE);
                if (mHolderSetting != null) {
                    setCheckState(stvRefuseUnkown, mHolderSetting.isRefusePhone());
                }
            } else if (DeviceType.DEVICE_K01S.equals(mHolderBean.getDevicetype())) {
                gen2Layout.setVisibility(View.GONE);
                gen1Layout.setVisibility(View.GONE);
                stvTimezone.setVisibility(View.GONE);
                stvLanguageSetting.setVisibility(View.GONE);
                stvAutomaticAnswer.setVisibility(View.GONE);
            } else if (App.isGen2(mHolderBean.getDevicetype())) {
                gen1Layout.setVisibility(View.GONE);
                // flag records which optional rows are shown, so the switch below can fix the
                // margins of the last visible one. It starts at 1 for Q50 and 2 otherwise, then
                // shifts left by 2 for K7, by 4 for K5 and by 8 for special time. For example a
                // non-Q50 K5 type with no special time gives 2<<4 = 32 = 1<<5, so the class row
                // gets bottom line margin 0.
                int flag = 1;
                {
                    if (DeviceType.DEVICE_TYPE_Q50.equals(mHolderBean.getDevicetype())) {
                        stvShutdownReportLocation.setVisibility(View.GONE);
                        stvRefuseUnkown.setVisibility(View.GONE);
                    } else {
                        stvShutdownReportLocation.setVisibility(View.VISIBLE);
                        stvRefuseUnkown.setVisibility(View.VISIBLE);
                        flag = 2;
                    }
                    //K7 才有的防跌落
                    if (App.isBabyK7(mHolderBean.getDevicetype())) {
                        flag <<= 2;
                        stvFallOffReminder.setVisibility(View.VISIBLE);
                    } else {
                        stvFallOffReminder.setVisibility(View.GONE);
                    }

                    if (App.isBabyK5(mHolderBean.getDevicetype())) {
                        //K5才有的上课免打扰
                        flag <<= 4;
                        stvDisableInClass.setVisibility(View.VISIBLE);
                    } else {
                        stvDisableInClass.setVisibility(View.GONE);
                    }
                    //部分型号不支持设置特殊时间
                    if (App.hasConcernTime(mHolderBean.getDevicetype()) && !App.isBabyK7(mHolderBean.getDevicetype())
                            && !DeviceType.DEVICE_TYPE_STUDENTCARD.equals(mHolderBean.getDevicetype()) && !DeviceType.DEVICE_TYPE_K1_WIFI.equals(mHolderBean.getDevicetype()) && !DeviceType.DEVICE_TYPE_K10_PRO.equals(mHolderBean.getDevicetype()) && !DeviceType.DEVICE_TYPE_K10.equals(mHolderBean.getDevicetype())) {
                        flag <<= 8;
                        stvSpecialTime.setVisibility(View.VISIBLE);
                    } else {
                        stvSpecialTime.setVisibility(View.GONE);
                    }
                    //admin 且支持音量，或 34 型号
                    if ((mHolderBean.isAdmin() && App.hasVolume(mHolderBean.getDevicetype())) || DeviceType.DEVICE_TYPE_K10_PRO.equals(mHolderBean.getDevicetype())) {
                        // The language bit is OR'd, not shifted. For a non-Q50 K7 type, already at
                        // 2<<2 = 8, the value stays 8; for a plain non-Q50 type 2|8 = 10, which no
                        // case below matches, so no margin changes.
                        flag |= 8;
                        stvLanguageSetting.setVisibility(View.VISIBLE);
                    } else {
                        stvLanguageSetting.setVisibility(View.GONE);
                    }

                    // Each case handles one value of flag; values reached through two or more
                    // shifts fall in the ranges 1<<5 to 1<<7 and 1<<9 to 1<<15, which share one
                    // action each.
                    switch (flag) {
                        case 2:
                            stvRefuseUnkown.setBottomLineMargin(0);
                            break;
                        // 1<<2 = 4 comes only from a Q50 K7 type with no other optional row, so
                        // the fall-off row becomes the first row and gets the 15dp top margin.
                        case 1 << 2:
                            stvFallOffReminder.setMargin(0, ScreenUtils.dpToPxInt(this, 15), 0, 0);
                            stvFallOffReminder.setBothLineMargin(0);
                            break;
                        case 1 << 3:
                            stvFallOffReminder.setBottomLineMargin(10);
                            break;
                        // 1<<4 = 16 is a Q50 K5 type with nothing else, so the class row is first
                        // and gets the top margin.
                        case 1 << 4:
                            stvDisableInClass.setMargin(0, ScreenUtils.dpToPxInt(this, 15), 0, 0);
                            stvDisableInClass.setBothLineMargin(0);
                            break;
                        case 1 << 5:
                        case 1 << 6:
                        case 1 << 7:
                            stvDisableInClass.setBottomLineMargin(0);
                            break;
                        // 1<<8 = 256 is a Q50 type whose only optional row is special time, so
                        // that row is first and gets the 15dp top margin.
                        case 1 << 8:
                            stvSpecialTime.setMargin(0, ScreenUtils.dpToPxInt(this, 15), 0, 0);
                            stvSpecialTime.setBothLineMargin(0);
                            break;
                        case 1 << 9:
                        case 1 << 10:
                        case 1 << 11:
                        case 1 << 12:
                        case 1 << 13:
                        case 1 << 14:
                        case 1 << 15:
                            stvSpecialTime.setBottomLineMargin(0);
                            break;
                        default:
                            break;
                    }

                }
                // Without loaded settings only auto answer is set; the other checkboxes keep what
                // the layout gave them and get no listener from this code.
                if (mHolderSetting != null) {
                    setCheckState(stvAutomaticAnswer, mHolderSetting.isAnswer());
                    setCheckState(stvReportCallLocation, mHolderSetting.isCallLocation());
                    setCheckState(stvSavePower4Emergency, mHolderSetting.isElectricProtect());
                    setCheckState(stvShutdownReportLocation, mHolderSetting.isPowerOffLocation());
                    setCheckState(stvRefuseUnkown, mHolderSetting.isRefusePhone());
                    setCheckState(stvFallOffReminder, mHolderSetting.isDeviceOffAlarm());
                    setCheckState(stvLanguageSetting, mHolderSetting.isLanguageFlag());
                    // These two rows open their own screens rather than toggling, so they show
                    // opened or closed text instead of a checkbox.
                    stvDisableInClass.setRightString(mHolderSetting.isClassTimeProtect() ? getString(R.string.opened) : getString(R.string.cloased));
                    stvSpecialTime.setRightString(mHolderSetting.isConcernTimeProtect() ? getString(R.string.opened) : getString(R.string.cloased));
                } else {
                    setCheckState(stvAutomaticAnswer, mHolderBean.isAutoAnswer());
                }
            }
        }
    }

    /**
     * Sets a box without a tap being handled: the listener is cleared around setCbChecked and put
     * back after, so any callback the view raises for this change reaches no listener. It is also
     * the only place the shared listener is attached, and onApiResult uses it to roll a box back
     * after a failed SET_DEVICE_PARAM.
     */
    private void setCheckState(SuperTextView superTextView, boolean b) {
        superTextView.setRightCheckboxIsClickable(false);
        superTextView.setOnSuperTextViewClickListener(null);
        superTextView.setRightCheckboxIsClickable(true);
        superTextView.setCbChecked(b);
        superTextView.setOnSuperTextViewClickListener(onSuperTextViewClickListener);

    }


    /**
     * Maps frequency 0 to 4 to the save, normal, high, track and jsave labels; any other value,
     * such as 7, shows normal.
     */
    private String getLocationModeStr(HolderBean holderBean) {
        int freq = holderBean.getFrequency();
        switch (freq) {
            case 0:
                return getString(R.string.freq_model_save);
            case 1:
                return getString(R.string.freq_model_normal);
            case 2:
                return getString(R.string.freq_model_high);
            case 3:
                return getString(R.string.freq_model_track);
            case 4:
                return getString(R.string.freq_model_jsave);
            default:
                return getString(R.string.freq_model_normal);
        }
    }


    private String[] getSceneItems() {
        return getResources().getStringArray(R.array.scene_mode);
    }

    /**
     * Returns the text from just after the first '(' up to, but not including, the last character:
     * "A(B)" gives "B". Without '(' indexOf is -1, so the start is 0 and "abc" gives "ab". Null or
     * empty input gives "".
     */
    private String splitTimeZone(String timeZone) {
        if (StringUtil.isEmpty(timeZone)) {
            return "";
        }
        return timeZone.substring(timeZone.indexOf("(") + 1, timeZone.length() - 1);
    }

    /**
     * Stored as JSON under "timeZoneList" so readTimeZone can rebuild it on the next onCreate.
     */
    private void saveTimeZone(List<TimeZone> list){
        Hawk.put("timeZoneList", JsonUtil.toJson(list));
    }

    @SuppressWarnings("unchecked")
    private List<TimeZone> readTimeZone(){
        String content=Hawk.get("timeZoneList", null);
        List<TimeZone> list=null;
        if(!TextUtils.isEmpty(content)){
            list =(List<TimeZone>) JsonUtil.toBean(content,new TypeToken<List<TimeZone>> (){}.getType());
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values are read only when an Intent comes back; otherwise the ones from the
        // previous result are used below.
        if (data != null) {
            mState = data.getBooleanExtra(EXTRA_BOOLEAN, false);
            mSetLoctionModel = data.getStringExtra("isK10");// 设置的定位模式
        }
        // The request code picks the row to update; result code 501 is checked only for other
        // request codes.
        if (requestCode == REQUEST_CLASS) {
            if (mHolderSetting != null) {
                // Keeps the loaded settings in step, so the next initViewContent shows the same
                // text as this result.
                mHolderSetting.setClassTimeProtect(mState);
            }
            stvDisableInClass.setRightString(mState ? getString(R.string.opened) : getString(R.string.cloased));
        } else if (requestCode == REQUEST_SPECIAL) {
            if (mHolderSetting != null) {
                mHolderSetting.setConcernTimeProtect(mState);
            }
            stvSpecialTime.setRightString(mState ? getString(R.string.opened) : getString(R.string.cloased));
        } else if (resultCode == 501) {// 设置成功改变定位模式
            mk10LocationModel.setRightString(mSetLoctionModel);
        }
    }

    @OnClick({R.id.stvDisableInClass, R.id.stvSpecialTime, R.id.stvTimezone, R.id.stvLocationMode, R.id.stvMotionReminder, R.id.stvSceneMode, 2131231306, R.id.restart_setting, R.id.clear_chat_history, R.id.clear_position, R.id.clear_watch_album})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stvTimezone:
                // Passes the current value and the list, which is still null if neither the cache
                // nor the server has supplied one.
                mTimeZoneDialog.show(mTimeZone,mTimeZoneList);
                break;
            case R.id.clear_chat_history:
                // The message text also picks the action in showDialog, so the same resource
                // string has to be used on both sides.
                showDialog(getResources().getString(R.string.clear_chat_history_dialog));
                break;
            case R.id.clear_watch_album:
                showDialog(getResources().getString(R.string.clear_watch_album_dialog));
                break;
            case R.id.clear_position:
                showDialog(getResources().getString(R.string.clear_watch_location_records_dialog));
                break;
            case R.id.restart_setting:
                restartDialog.show();
                break;
            // Location mode is the only child screen here that also receives the user.
            case R.id.stvLocationMode:
                Intent intent = new Intent(v.getContext(), LocationModeActivity.class);
                intent.putExtra("current_holder", mHolderBean);
                intent.putExtra("current_user", currentUser);
                startActivity(intent);
                break;
            case R.id.stvSceneMode:
                intent = new Intent(v.getContext(), SceneModeActivity.class);
                intent.putExtra("current_holder", mHolderBean);
                startActivity(intent);
                break;
            case R.id.stvMotionReminder:
                intent = new Intent(v.getContext(), SportRemindActivity.class);
                intent.putExtra("current_holder", mHolderBean);
                startActivity(intent);
                break;
            case R.id.stvDisableInClass:
                intent = new Intent(this, WatchSetTimeRangeActivity.class);
                // Type 0 is sent with REQUEST_CLASS and type 1 with REQUEST_SPECIAL; the reply
                // comes back through onActivityResult under the matching request code.
                intent.putExtra("type", 0);
                intent.putExtra("current_holder", mHolderBean);
                startActivityForResult(intent, REQUEST_CLASS);
                break;
            case R.id.stvSpecialTime:
                intent = new Intent(this, WatchSetTimeRangeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("current_holder", mHolderBean);
                startActivityForResult(intent, REQUEST_SPECIAL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(ApiEnum type, Object obj) {
        if (isFinishing()) {
            return;
        }
        switch (type) {
            case SET_DEVICE_PARAM: {
                ProgressHUD.showProgress(this, R.string.sos_seting);
            }
            break;
            case SET_AUDIO_TYPE:
                ProgressHUD.showProgress(this, R.string.sos_seting);
                break;
            case GET_DEVICE_PARAMS:
                // Falls through into default, which only breaks.
                ProgressHUD.showProgress(this, R.string.sos_seting);
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onApiResult(boolean status, String msg, ApiEnum type, ReturnBean<?> result, Object param) {
        if (isFinishing()) {
            return;
        }
        if (!status) {
            if (type == ApiEnum.SET_DEVICE_PARAM) {
                // On failure the checkbox goes back to pair.second, the state before the tap. The
                // row is picked by the type sent in SuperTextViewCheckboxClickListener, 0 to 6, or
                // 15 for auto answer on "41".
                Pair<Integer, Boolean> pair = (Pair<Integer, Boolean>) param;
                if (pair != null) {
                    int ret = pair.first;
                    switch (ret) {
                        case 0:
                        case 15:
                            setCheckState(stvAutomaticAnswer, pair.second);
                            break;
                        case 1:
                            setCheckState(stvReportCallLocation, pair.second);
                            break;
                        case 2:
                            setCheckState(stvSavePower4Emergency, pair.second);
                            break;
                        case 3:
                            setCheckState(stvShutdownReportLocation, pair.second);
                            break;
                        case 4:
                            setCheckState(stvRefuseUnkown, pair.second);
                            break;
                        case 5:
                            setCheckState(stvFallOffReminder, pair.second);
                            break;
                        case 6:
                            setCheckState(stvLanguageSetting, pair.second);
                            break;
                    }
                }
            }
            // The time zone list request opened no progress, so its failure leaves the HUD alone.
            if(type!=ApiEnum.GET_TIMEZONE_LIST){
                ProgressHUD.dismissProgress(this, false, R.string.message_operation_failed);
            }
        } else {
            switch (type) {
                case SET_DEVICE_PARAM: {
                    ProgressHUD.dismissProgress(this);
                    // The same Pair built by the checkbox listener comes back as param, so its
                    // type picks the setting to update.
                    Pair<Integer, Boolean> pair = (Pair<Integer, Boolean>) param;
                    if (pair != null) {
                        int ret = pair.first;
                        switch (ret) {
                            case 0:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setAnswer(!pair.second);
                                } else {
                                    // Without HolderSetting the flag is stored as an int: the box
                                    // turned on (pair.second false) stores 1, and turned off
                                    // stores 0. It is saved, since onResume reloads the holder.
                                    mHolderBean.setAnswer(pair.second ? 0 : 1);
                                    DBAdapter.updateHolder(this, mHolderBean);
                                }
                                break;
                            case 1:
                                // Without loaded settings these rows keep only the checkbox state
                                // on screen; nothing is stored for them.
                                if (mHolderSetting != null) {
                                    mHolderSetting.setCallLocation(!pair.second);
                                }
                                break;
                            case 2:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setElectricProtect(!pair.second);
                                }
                                break;
                            case 3:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setPowerOffLocation(!pair.second);
                                }
                                break;
                            case 4:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setRefusePhone(!pair.second);
                                }
                                break;
                            case 5:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setDeviceOffAlarm(!pair.second);
                                }
                                break;
                            case 6:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setLanguageFlag(!pair.second);
                                }
                                break;
                            case 15:
                                if (mHolderSetting != null) {
                                    mHolderSetting.setAutoAnswerCallFlag(!pair.second);
                                }
                                break;
                        }
                    }
                    break;
                }
                case SET_AUDIO_TYPE: {
                    ProgressHUD.dismissProgress(this);
                    // Redraws the scene row from the audio type held on mHolderBean and saves the
                    // holder to the database.
                    stvSceneMode.setRightString(getSceneItems()[StringUtil.toInt(mHolderBean.getAduiotype(), 1) - 1]);
                    DBAdapter.updateHolder(this, mHolderBean);
                    break;
                }
                case GET_DEVICE_PARAMS: {
                    // Stores the settings first so initViewContent draws from them, then closes
                    // the HUD opened in onStart.
                    mHolderSetting = (HolderSetting) result.getObject();
                    initViewContent();
                    ProgressHUD.dismissProgress(this);
                    break;
                }
                case REMOTE_RESTART_WATCH: {
                    ProgressHUD.dismissProgress(this);
                    ToastUtil.showText(this, R.string.sucess);
                    break;
                }
                case SET_TIME_ZONE:
                    // mTimeZone was set by the picker before the request, so it holds the chosen
                    // zone; it is shown, put on the holder and saved.
                    stvTimezone.setRightString(splitTimeZone(mTimeZone));
                    mHolderBean.setTimeZone(mTimeZone);
                    DBAdapter.updateHolder(this,mHolderBean);
                    ProgressHUD.dismissProgress(this);
                    break;
                case GET_TIMEZONE_LIST:
                    List<TimeZone> list=(List<TimeZone>) result.getObject();
                    // A null list keeps the current list and the cache as they were.
                    if(list!=null){
                        mTimeZoneList=list;
                        saveTimeZone(list);
                    }
                    break;
                case CLEAN_ALBUMS:
                    ProgressHUD.dismissProgress(this);
                    if (status) {
                        ToastUtil.show(this, getResources().getString(R.string.deleted));
                    } else {
                        ToastUtil.show(this, msg);
                    }
                    EventBus.getDefault().post(new RefreshMainDataEvent(0));
                    break;
                case CLEAN_HISTORY_POSITION:
                    ProgressHUD.dismissProgress(this);
                    if (status) {
                        // Local positions are deleted only after the server confirms the clear.
                        DBAdapter.deleteHolderPosition(this, mHolderId);
                        ToastUtil.show(this, getResources().getString(R.string.deleted));
                    } else {
                        ToastUtil.show(this, msg);
                    }
                    EventBus.getDefault().post(new RefreshMainDataEvent(1));
                    break;
                case CLEAN_MESSAGE:
                    ProgressHUD.dismissProgress(this);
                    if (status) {
                        // Same local clearing as the non-admin path in showDialog, done only after
                        // the server confirms.
                        AmrManager.getManager(this).clearMessage(String.valueOf(currentUser.getId()), String.valueOf(mHolderId));
                        DBAdapter.deletePushDataByHolderId(this, mHolderId);
                        ToastUtil.show(this, getResources().getString(R.string.deleted));
                        EventBus.getDefault().post(new RefreshMessageEvent());
                    } else {
                        ToastUtil.show(this, msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 弹出确认对话框，确认后清理对应的数据
     */
    public void showDialog(final String message) {
        View layout = LayoutInflater.from(this).inflate(R.layout.confirm_cancel_dialog, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.title);
        tvTitle.setText(message);
        Button btnConfirm = (Button) layout.findViewById(com.brasavel.wherecom.oversea.R.id.confirm_btn);
        Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
        btnCancel.setText(getResources().getString(R.string.dialog_cancel));
        btnConfirm.setText(getResources().getString(R.string.dialog_sure));
        final MessageDialog dialog = new MessageDialog(this, R.style.dw_dialog, layout);
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (message.equals(getResources().getString(R.string.clear_chat_history_dialog))) {
                if (isAdmin) {
                    cleanMessage();
                } else {
                    AmrManager.getManager(this).clearMessage(String.valueOf(currentUser.getId()), String.valueOf(mHolderId));
                    DBAdapter.deletePushDataByHolderId(this, mHolderId);
                    ToastUtil.show(this, getResources().getString(R.string.deleted));
                    EventBus.getDefault().post(new RefreshMessageEvent());
                }
            } else if (message.equals(getResources().getString(R.string.clear_watch_location_records_dialog))) {
                if (isAdmin) {
                    cleanPosition();
                } else {
                    DBAdapter.deleteHolderPosition(this, mHolderId);
                    ToastUtil.show(this, getResources().getString(R.string.deleted));
                    EventBus.getDefault().post(new RefreshMainDataEvent(1));
                }
            } else if (message.equals(getResources().getString(R.string.clear_watch_album_dialog))) {
                cleanAlbums();
                // This event is posted as soon as the request is sent; CLEAN_ALBUMS success posts
                // RefreshMainDataEvent(0) as well.
                EventBus.getDefault().post(new RefreshMainDataEvent(0));
            }
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Each clear helper shows a loading HUD and sends its request with the id from App.getUser
     * rather than currentUser; onApiResult closes the HUD.
     */
    private void cleanAlbums() {
        ProgressHUD.showProgress(this, R.string.loading);
        SWHttpApi.cleanAlbums(this, App.getUser(this).getId(), mHolderId);
    }

    private void cleanPosition() {
        ProgressHUD.showProgress(this, R.string.loading);
        SWHttpApi.cleanPosition(this, App.getUser(this).getId(), mHolderId);
    }

    private void cleanMessage() {
        ProgressHUD.showProgress(this, R.string.loading);
        SWHttpApi.cleanMessage(this, App.getUser(this).getId(), mHolderId);
    }

    private void initDialog() {
        // Anonymous subclass: only the right button sends a restart, and it closes the dialog
        // first.
        restartDialog = new CustomAlertDialog(this) {
            @Override
            public void onRightBtnClick() {
                restartDialog.dismiss();
                // Progress is shown after the request is sent. REMOTE_RESTART_WATCH success closes it
                // and shows a toast.
                SWHttpApi.remoteRestart(WatchSettingActivity.this, currentUser.getId(), mHolderBean.getHolderId(), 2);
                ProgressHUD.showProgress(WatchSettingActivity.this, R.string.loading);
            }
        };
        // Title, message and buttons are set once; the same dialog object is shown on every tap of
        // the restart row.
        restartDialog.setCusTitle(R.string.restart_title).setMsg(R.string.restart_descritption).setLeftBtnText(R.string.cancel).setRightBtnText(R.string.ok);
    }

    /**
     * Dialog with a one-row wheel listing the given strings, a title, and cancel and add buttons
     * whose clicks go to this class's onClick.
     */
    class K10ChoiceLocationDialog extends Dialog implements android.view.View.OnClickListener {
        private String[] mArray;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }

        public K10ChoiceLocationDialog(@NonNull Context context, int title, String[] array) {
            super(context, R.style.dw_dialog);
            setContentView(R.layout.k10_choice_location_dialog);
            mArray = array;
            WheelView locationModelWheelView = (WheelView) findViewById(R.id.choice_location_model_wheelview);
            // A title of zero or less keeps whatever the layout's tv_title holds.
            if (title > 0) {
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_add).setOnClickListener(this);
            int textSize = ScreenUtils.getfontsize(getContext(), 40);
            int itemHeight = ScreenUtils.getfontsize(getContext(), 35);
            // Only one wheel item is visible at a time, showing the strings of mArray.
            locationModelWheelView.setVisibleItems(1);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mArray);
            locationModelWheelView.setAdapter(adapter);
            locationModelWheelView.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                }
            });
        }
    }


    /**
     * Time zone picker; a choice sets mTimeZone and sends SET_TIME_ZONE, whose success updates the
     * row, the holder and the database.
     */
    class TimeZoneDialog extends ChooseDialog{
        public TimeZoneDialog( Context context) {
            super(context,3);
        }
        @Override
        protected void onResult(int result, String retString, int type) {
            // mTimeZone is set before the reply so onApiResult can read the chosen value; this
            // request passes the holder and monitor ids, not the user id.
            mTimeZone=retString;
            SWHttpApi.setTimeZone(WatchSettingActivity.this,mHolderBean.getHolderId(),mHolderBean.getMonitorId(),mTimeZone);
        }

    }

    /**
     * 复选框切换时下发对应的设备参数
     */
    class SuperTextViewCheckboxClickListener extends SuperTextView.OnSuperTextViewClickListener {

        /**
         * Maps the tapped row to a parameter type: 0 for auto answer, 15 for auto answer on K11,
         * and 1 to 6 for the other toggles. Any other row id keeps type 0.
         */
        @Override
        public void onRightChoeckBoxClick(SuperTextView superTextView) {
            boolean checked = superTextView.getCbisChecked();
            int type = 0;
            switch (superTextView.getId()) {
                case R.id.stvAutomaticAnswer:
                    if (DeviceType.DEVICE_TYPE_K11.equals(mHolderBean.getDevicetype())) {
                        type = 15;
                    } else {
                        type = 0;
                    }
                    break;
                case R.id.stvReportCallLocation:
                    type = 1;
                    break;
                case R.id.stvSavePower4Emergency:
                    type = 2;
                    break;
                case R.id.stvShutdownReportLocation:
                    type = 3;
                    break;
                case R.id.stvRefuseUnkown:
                    type = 4;
                    break;
                case R.id.stvFallOffReminder:
                    type = 5;
                    break;
                case R.id.watch_language_setting:
                    type = 6;
                    break;
            }
            // The Pair carries the type and !checked, the state before the tap, so onApiResult can
            // restore it on failure or store checked on success. Example: tapping an unchecked
            // refuse row sends type 4 with true and Pair(4, false).
            SWHttpApi.setHolderParam(WatchSettingActivity.this, currentUser.getId(), mHolderId, type, checked, new Pair<>(type, !checked));
        }
    }


}
