/*
 * Drives the home screen for one selected holder: a full or small map, a 2x2 grid of function
 * tiles, four recommended pictures and a badge counting new files. Once the view is created and
 * visible, lazyLoad posts view setup and two polling runnables on mHandler. The polls call
 * SWHttpApi with mCallback, and the answers come back through onApiResult. That method writes into
 * holderCache, which Hawk stores per holder under "key_cache_" plus the holder id, and then posts
 * messages back to the handler to redraw. setViewVisibility picks the tiles by device type and
 * onClick repeats the same tests, while Hawk flags for pending listen and take-photo commands set
 * whether a tile can be clicked and whether its spinner shows.
 */
package com.brasavel.capsule.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.Baby2MainData;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderCache;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.RecommendInfo;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.event.RefreshMainDataEvent;
import com.brasavel.capsule.ui.map.MapFragment;
import com.brasavel.capsule.ui.map.MapInterface;
import com.brasavel.capsule.ui.picture.BabyPictureActivity;
import com.brasavel.capsule.ui.setting.watch.ClockListActivity;
import com.brasavel.capsule.ui.setting.watch.FamilyNumberActivity;
import com.brasavel.capsule.ui.setting.watch.FollowMember4Gen1Activity;
import com.brasavel.capsule.ui.setting.watch.FollowMember4Gen2Activity;
import com.brasavel.capsule.ui.setting.watch.FollowMemberAndFamilyNumberActivity;
import com.brasavel.capsule.ui.setting.watch.HistoryLocActivity;
import com.brasavel.capsule.ui.setting.watch.LocationModeActivity;
import com.brasavel.capsule.ui.setting.watch.SecurityZoneListActivity;
import com.brasavel.capsule.ui.setting.watch.WatchSetTimeRangeActivity;
import com.brasavel.capsule.ui.video.AgoraVideoActivity;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.RemindDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainContentFrag extends LazyFragment implements View.OnClickListener, MainTabActivity.UpdateAble, MapInterface.MapOnClickListener {
    /**
     * Message codes for the handler built in onCreate. MSG_INIT_VIEW_STEP is accepted there but
     * does no work and returns false.
     */
    private static final int MSG_INIT_VIEW = 0;
    private static final int MSG_INIT_VIEW_PIC = 1;
    private static final int MSG_INIT_VIEW_STEP = 2;
    private static final int MSG_ONVISIBLE = 3;
    private static final int MSG_ONINVISIBLE = 4;
    /**
     * 1000 * 60 * 2 = 120,000 ms. refreshLocation skips the server unless this much time has
     * passed since the cached last location time, whatever interval the poll loop uses.
     */
    private static final long REFRESH_INTERVAL_MILLIS = 1000 * 60 * 2;// 定位每隔2分钟请求一次
    private static final String TAG = "MainContentFrag";

    /**
     * The hosting activity, taken in onCreate and used for intents, database calls, broadcast
     * registration and toasts.
     */
    private Context mContext;
    @ViewInject(R.id.mapFrame)
    private RelativeLayout mapFrame;
    @ViewInject(R.id.smallMapFrame)
    private RelativeLayout smallMapFrame;
    @ViewInject(R.id.funFrame)
    private LinearLayout funFrame;
    @ViewInject(R.id.picFrame)
    private View picFrame;
    @ViewInject(R.id.main_page_picture_1)
    private ImageView picure1;
    @ViewInject(R.id.main_page_picture_2)
    private ImageView picure2;
    @ViewInject(R.id.main_page_picture_3)
    private ImageView picure3;
    @ViewInject(R.id.main_page_picture_4)
    private ImageView picure4;
    /**
     * Icons of the four function tiles. setTile also writes the matching word as the content
     * description of each icon's parent view.
     */
    @ViewInject(R.id.ivRow1Cloumn1)
    private ImageView ivRow1Cloumn1;
    @ViewInject(R.id.ivRow1Cloumn2)
    private ImageView ivRow1Cloumn2;
    @ViewInject(R.id.ivRow2Cloumn1)
    private ImageView ivRow2Cloumn1;
    @ViewInject(R.id.ivRow2Cloumn2)
    private ImageView ivRow2Cloumn2;
    /**
     * Spinners under the listen tile (column 1) and take-photo tile (column 2), shown while a
     * command is flagged as pending in Hawk.
     */
    @ViewInject(R.id.pbRow2Cloumn1)
    private ProgressBar pbRow2Cloumn1;
    @ViewInject(R.id.pbRow2Cloumn2)
    private ProgressBar pbRow2Cloumn2;
    @ViewInject(R.id.tvFileUpdateNum)
    private TextView tvFileUpdateNum;

    private LinearLayout mRootView;
    /**
     * Set by onUpdate when the device type changes or the first holder arrives. lazyLoad lays out
     * the frames and tiles again only while it is true.
     */
    private boolean adjustViewFlag = false;
    /**
     * Null means no device is bound; every click path then shows App.showAddCapsule instead of
     * acting.
     */
    private HolderBean currentHolder;
    private User currentUser;
    /**
     * Cached recommend pictures, file-update count, step values and the last location and view
     * times for currentHolder. It is loaded by initHolderCache and written back only by
     * saveHolderCache.
     */
    private HolderCache holderCache;
    /**
     * Main-thread handler that runs the init messages and all polling runnables. It is created in
     * onCreate and set to null in onDestroy.
     */
    private Handler mHandler;

    private volatile List<String> fileList;
    private volatile int stepValue = 0;
    private volatile int stepRank = 0;
    private volatile long lastLocaTime = 0;
    private volatile long lastViewTime = 0;
    private volatile int fileUpdateNum = 0;
    /**
     * Both are child map fragments; setViewVisibility shows the frame of exactly one of them.
     */
    private MapFragment mapFrag;
    private MapFragment smallMapFrag;
    /**
     * Set at the end of onCreateView. lazyLoad and HiddenProcessBarRunnable act only while this
     * and the inherited isVisible are both true.
     */
    public boolean isPrepared;
    /**
     * Single callback for every SWHttpApi call made here; each result ends in onApiResult.
     */
    private BaseApi.SampleCallback mCallback;
    private RemindDialog remindDialog;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives exactly as long as
     * the view.
     */
    private TrackOpenAndCloseBroadcast mRefreshMapBrodcast;


    /**
     * Stores holder and user as serializable arguments under the keys onCreate reads back. The
     * holder may be null, and the fragment then runs in its no-device state.
     */
    public static MainContentFrag newInstance(HolderBean holderBean, User user) {
        MainContentFrag mainContentFrag = new MainContentFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_holder", holderBean);
        bundle.putSerializable("current_user", user);
        mainContentFrag.setArguments(bundle);
        return mainContentFrag;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * Switches the screen to another holder. The flag records whether the tile layout must change:
     * same type gives false, a new type or a first holder gives true, and a null holder leaves it
     * false. For example, going from a K8 to another K8 keeps the tiles as they are, while going
     * from K8 to K9 redraws them.
     */
    @Override
    public void onUpdate(HolderBean holder) {
        adjustViewFlag = false;
        if (currentHolder != null && holder != null) {
            if (currentHolder.getDevicetype() != holder.getDevicetype()) {
                adjustViewFlag = true;
            }
        } else if (currentHolder == null && holder != null) {
            adjustViewFlag = true;
        }

        // Stops both polling loops before lazyLoad posts them again, so two copies never run at
        // once.
        mHandler.removeCallbacks(refreshRecommend);
        mHandler.removeCallbacks(refreshLocRunnable);
        // Must run before currentHolder is replaced, so the old holder's cache is saved under its
        // own key rather than the new one.
        saveHolderCache();
        currentHolder = holder;
        initHolderCache();

        // The map fragments are created in the same onCreateView that injects the frames, so a
        // non-null frame means its fragment exists.
        if (mapFrame != null) {
            mapFrag.refreshHolderInfo(currentHolder);
        }

        if (smallMapFrame != null) {
            smallMapFrag.refreshHolderInfo(currentHolder);
        }

        lazyLoad();
    }


    /**
     * Returns -1 while a holder is selected and the Home title when none is.
     */
    @Override
    public int getTitleRes() {
        if (currentHolder != null) {
            return -1;
        }
        return R.string.Home;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Returns true for each message it handles; MSG_INIT_VIEW_STEP comes back false.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean result = false;
                if (msg.what == MSG_INIT_VIEW) {// 初始化UI
                    initView();
                    result = true;
                } else if (msg.what == MSG_INIT_VIEW_PIC) {// 根据 推荐接口的信息更新 图片列表
                    initPicLayout();
                    result = true;
                } else if (msg.what == MSG_INIT_VIEW_STEP) {
                    result = false;
                } else if (msg.what == MSG_ONVISIBLE) {
                    if (mapFrag != null) {
                        mapFrag.setViewVisibleHint(true);
                    }
                    if (smallMapFrag != null) {
                        smallMapFrag.setViewVisibleHint(true);
                    }
                    result = true;
                } else if (msg.what == MSG_ONINVISIBLE) {
                    if (mapFrag != null) {
                        mapFrag.setViewVisibleHint(false);
                    }
                    if (smallMapFrag != null) {
                        smallMapFrag.setViewVisibleHint(false);
                    }
                    result = true;
                }
                return result;
            }
        }
        );

        // Results are forwarded. Of the transport failures reaching onFailure only the listen
        // command's is, so that its pending flag clears; the others are ignored here.
        mCallback = new BaseApi.SampleCallback() {
            @Override
            public void onApiResult(boolean success, String msg, ApiEnum api, ReturnBean<?> result, Object tag) {
                MainContentFrag.this.onApiResult(success, msg, api, result, tag);
            }

            @Override
            public void onFailure(Exception e, ApiEnum api, Object tag) {
                if (api == ApiEnum.CMD_RMON) {
                    MainContentFrag.this.onApiResult(false, e.getMessage(), api, null, tag);
                }
            }
        };
        // Dialog that tells the user a listen call is coming; onApiResult shows it and dismisses
        // it after 5 seconds.
        remindDialog = new RemindDialog(getActivity());
        Bundle bundle = getArguments();
        // Requires the fragment to have been made through newInstance, which sets these arguments.
        currentHolder = (HolderBean) bundle.getSerializable("current_holder");
        currentUser = (User) bundle.getSerializable("current_user");

        //delete sended cmd sign
        List<HolderBean> holderList = DBAdapter.getHolders(mContext);
        // Clears the pending-command flags and last location times for every stored holder when
        // the fragment is created. Any leftover flag from earlier is dropped, so initRmonLayout
        // and initTakePicLayout start with clickable tiles and hidden spinners.
        if (holderList != null && !holderList.isEmpty()) {
            for (HolderBean holderBean : holderList) {
                Hawk.delete("rmon_cmd_sended_" + holderBean.getHolderId());
                Hawk.delete("take_pic_cmd_sended_" + holderBean.getHolderId());
                Hawk.delete("last_location_time_" + holderBean.getHolderId());
            }
        }
        // Loads the cache of the holder given in the arguments, or the shared "key_cache" entry
        // when there is none.
        initHolderCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be injected before setViewVisibility runs, because it touches the frames,
        // tiles and map fragments.
        mRootView = (LinearLayout) inflater.inflate(R.layout.act_main_content, container, false);
        ViewUtils.inject(this, mRootView);
        // Paired with the unregister in onDestroyView; refreshMainData receives events only while
        // the view exists.
        EventBus.getDefault().register(this);
        //注册刷新地图的广播
        mRefreshMapBrodcast = new TrackOpenAndCloseBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("track_refresh_map_close");
        intentFilter.addAction("track_refresh_map_open");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshMapBrodcast, intentFilter);
        // Both map fragments get the same holder and user. Only the visibility of their frames
        // decides which one the user sees.
        mapFrag = MapFragment.newInstance(currentHolder, currentUser, true);
        smallMapFrag = MapFragment.newInstance(currentHolder, currentUser, true);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.smallMapFrame, smallMapFrag);
        fragmentTransaction.add(R.id.mapFrame, mapFrag);
        fragmentTransaction.commit();
        // The click listeners are set on the instances right after commit, so they do not depend
        // on when the transaction runs.
        mapFrag.setMapOnClickListener(this);
        smallMapFrag.setMapOnClickListener(this);
        setViewVisibility();
        // Marked prepared only after layout, so the lazyLoad below can go ahead if the fragment is
        // already visible.
        isPrepared = true;
        lazyLoad();
        return mRootView;
    }

    private void initHolderCache() {
        // The shared "key_cache" entry is used only when there is no holder; otherwise the
        // holder's own key replaces it. A missing entry gives a fresh empty cache, so holderCache
        // is never null afterwards.
        holderCache = Hawk.get("key_cache");
        if (currentHolder != null) {
            holderCache = Hawk.get("key_cache_" + currentHolder.getHolderId());
        }
        if (holderCache == null) {
            holderCache = new HolderCache();
        }
    }

    private void saveHolderCache() {
        // Nothing is stored without a holder. Cache changes made in memory by onApiResult reach
        // Hawk only here, through onUpdate or onSaveInstanceState.
        if (currentHolder != null) {
            Hawk.put("key_cache_" + currentHolder.getHolderId(), holderCache);
        }
    }

    /**
     * Runs through MSG_INIT_VIEW, 200 ms after lazyLoad, and draws the pictures and the two
     * pending-command tiles from cached state.
     */
    private void initView() {
        initPicLayout();
        initRmonLayout();
        initTakePicLayout();
    }

    public void initPicLayout() {
        // Loads remote images only when the cache holds exactly four URLs. A null list or any
        // other length falls back to the four bundled pictures, and each bundled picture is also
        // the placeholder while its URL loads.
        if (holderCache.getRecommendPicList() != null && holderCache.getRecommendPicList().length == 4) {
            GlideUtil.showImage(getActivity(), holderCache.getRecommendPicList()[0], picure1, R.drawable.pic_1);
            GlideUtil.showImage(getActivity(), holderCache.getRecommendPicList()[1], picure2, R.drawable.pic_2);
            GlideUtil.showImage(getActivity(), holderCache.getRecommendPicList()[2], picure3, R.drawable.pic_3);
            GlideUtil.showImage(getActivity(), holderCache.getRecommendPicList()[3], picure4, R.drawable.pic_4);
        } else {
            picure1.setImageResource(R.drawable.pic_1);
            picure2.setImageResource(R.drawable.pic_2);
            picure3.setImageResource(R.drawable.pic_3);
            picure4.setImageResource(R.drawable.pic_4);
        }
        // A count of 7 shows "7" and 150 shows "99+". Zero or a negative count hides the badge.
        if (holderCache.getFileUpdateNum() > 0) {
            tvFileUpdateNum.setText(holderCache.getFileUpdateNum() > 100 ? "99+" : holderCache.getFileUpdateNum() + "");
            tvFileUpdateNum.setVisibility(View.VISIBLE);
        } else {
            tvFileUpdateNum.setVisibility(View.GONE);
        }
    }

    private void setViewVisibility() {
        // A null holder and the listed types use the small map with the picture row; every other
        // type uses the full map without pictures.
        if (currentHolder == null
                || App.isBabyK7(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())
                || DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
        ) {
            mapFrame.setVisibility(View.GONE);
            smallMapFrame.setVisibility(View.VISIBLE);
            // K01S shows only the small map with its track header, carrying the holder's name and
            // avatar; the picture row and the tile grid are hidden.
            if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                picFrame.setVisibility(View.GONE);
                funFrame.setVisibility(View.GONE);
                smallMapFrag.setTrackViewVisible();
                smallMapFrag.setTrackName(currentHolder.getHolderName(), currentHolder.getFullAvatar());
            } else {
                smallMapFrag.setTrackViewGone();
                funFrame.setVisibility(View.VISIBLE);
                picFrame.setVisibility(View.VISIBLE);
            }
        } else {
            // Full-map layout: the picture row is hidden and the small map's frame is gone.
            picFrame.setVisibility(View.GONE);
            mapFrame.setVisibility(View.VISIBLE);
            funFrame.setVisibility(View.VISIBLE);
            smallMapFrame.setVisibility(View.GONE);
            mapFrag.setTrackViewGone();
        }

        // Tile icons and words here must match the actions in onClick for the same device types.
        // Each tile click branches on the same type tests.
        if (currentHolder != null && !App.isBabyK7(currentHolder.getDevicetype()) && !DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())) {
            // Only CANDY1 and K8CO replace the call tile here. onClick still needs a SIM number
            // before K8CO opens the clock list.
            if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                setTile(ivRow1Cloumn1, R.drawable.icon_fun_block_family, R.string.main_title_follow_member);
            } else if (DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())) {
                setTile(ivRow1Cloumn1, R.drawable.icon_set_k8c0, R.string.main_title_clock_list);
            } else {
                setTile(ivRow1Cloumn1, R.drawable.icon_fun_block_call, R.string.main_map_call);
            }
            // Step count is checked first, except on Candy devices. So a K1 without step count
            // shows SOS contacts, CANDY1 shows the security zone, and K5 devices show alarm
            // clocks.
            if (App.hasStepCount(currentHolder.getDevicetype()) && !App.isCandy(currentHolder.getDevicetype())) {
                setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_step_counts, R.string.main_title_sport);
            } else if (App.isCandy(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K1.equals(currentHolder.getDevicetype())) {
                if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                    setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_safe_area, R.string.main_title_security_zone);
                } else {
                    setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_sos_contact, R.string.main_setting_sos);
                }
            } else if (App.isBabyK5(currentHolder.getDevicetype())) {
                setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_clock, R.string.main_title_clock_list);
            } else if (DeviceType.DEVICE_K6W.equals(currentHolder.getDevicetype())) {
                setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_rmon, R.string.home_listen);
            } else {
                setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_safe_area, R.string.main_title_security_zone);
            }

            // The listen tile goes to these types; all others get follow members, or location mode
            // for CANDY1.
            if (DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
            ) {
                setTile(ivRow2Cloumn1, R.drawable.icon_fun_block_rmon, R.string.home_listen);
            } else {
                if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                    setTile(ivRow2Cloumn1, R.drawable.icon_fun_block_frequency, R.string.location_mode);
                } else {
                    setTile(ivRow2Cloumn1, R.drawable.icon_fun_block_family, R.string.main_title_follow_member);
                }
            }

            // Traced examples: Gen1, Candy and K1_WIFI show history location, and the K8 and K19
            // group show video call. An admin of Q50 gets class disable, an admin of K6W gets
            // sport, other admins get love time, and non-admins get history location.
            if (App.isGen1(currentHolder.getDevicetype()) || App.isCandy(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K1_WIFI.equals(currentHolder.getDevicetype())) {
                setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_his_position, R.string.main_title_history_location);
            } else {
                if (DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                ) {
                    setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_video_call, R.string.home_video_call);
                } else {
                    if (currentHolder.isAdmin()) {
                        if (App.isBabyK5(currentHolder.getDevicetype()) || App.isBabyK6(currentHolder.getDevicetype()) ||
                                DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_Q50.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                        ) {
                            setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_class_banned, R.string.main_setting_class_disable);
                        } else {
                            if (DeviceType.DEVICE_K6W.equals(currentHolder.getDevicetype())) {
                                setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_step_counts, R.string.main_title_sport);
                            } else {
                                setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_specialtime, R.string.main_setting_love_time);
                            }
                        }
                    } else {
                        setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_his_position, R.string.main_title_history_location);
                    }
                }
            }

            // Flips the flag rather than clearing it. After onUpdate set it true this leaves it
            // false; after a call with it false, as from onCreateView, it becomes true, so the
            // next lazyLoad lays out again.
            adjustViewFlag = !adjustViewFlag;
        } else {
            // A null holder, the K7 family and K10_PRO all get this fixed set of call, sport,
            // listen and take photo.
            setTile(ivRow1Cloumn1, R.drawable.icon_fun_block_call, R.string.main_map_call);
            setTile(ivRow1Cloumn2, R.drawable.icon_fun_block_step_counts, R.string.main_title_sport);
            setTile(ivRow2Cloumn1, R.drawable.icon_fun_block_rmon, R.string.home_listen);
            setTile(ivRow2Cloumn2, R.drawable.icon_fun_block_rmon_pic, R.string.main_setting_take_photo);
        }
    }

    /** Shows the tile's icon and gives the tile that holds it the word for the same action. */
    private void setTile(ImageView icon, int drawable, int word) {
        icon.setImageResource(drawable);
        ((View) icon.getParent()).setContentDescription(getString(word));
    }

    private void initRmonLayout() {
        // A missing flag or a null holder counts as 0, meaning clickable with no spinner. A value
        // of 1 gives not clickable with a spinner, and any other value gives not clickable without
        // a spinner.
        int value = 0;
        if (currentHolder != null) {
            value = (int) Hawk.get("rmon_cmd_sended_" + currentHolder.getHolderId(), 0);
        }
        // Only the icon's clickability changes. The column-1 layout's click still reaches the same
        // onClick case.
        ivRow2Cloumn1.setClickable(value == 0);
        pbRow2Cloumn1.setVisibility(value == 1 ? View.VISIBLE : View.GONE);
    }

    private void initTakePicLayout() {
        // Same rule as initRmonLayout, but for the take-photo flag on the row-2, column-2 tile.
        int value = 0;
        if (currentHolder != null) {
            value = (int) Hawk.get("take_pic_cmd_sended_" + currentHolder.getHolderId(), 0);
        }
        ivRow2Cloumn2.setClickable(value == 0);
        pbRow2Cloumn2.setVisibility(value == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void lazyLoad() {
        // Nothing runs until the view exists and the fragment is visible. Both onCreateView and
        // onUpdate call this, and whichever call finds both true starts the work.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (currentHolder != null) {
            if (adjustViewFlag) {
                setViewVisibility();
            }
            // The recommend-picture poll starts only for the device types that show the picture
            // row, except K01S.
            if (App.isBabyK7(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype()) ||
                    DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                    || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
            ) {
                // Delays of 300 ms for recommend, 600 ms for location and 200 ms for the view. The
                // cached view is therefore drawn before either network call goes out.
                mHandler.postDelayed(refreshRecommend, 300);
            }

            mHandler.postDelayed(refreshLocRunnable, 600);
            mHandler.sendEmptyMessageDelayed(MSG_INIT_VIEW, 200);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The hidden hint is sent at once and both regular loops stop. Track mode's loop is
        // stopped only by its close broadcast.
        mHandler.sendEmptyMessage(MSG_ONINVISIBLE);
        mHandler.removeCallbacks(refreshRecommend);
        mHandler.removeCallbacks(refreshLocRunnable);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        mHandler.sendEmptyMessageDelayed(MSG_ONVISIBLE, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the in-memory cache to Hawk so values fetched since the last holder switch
        // survive the fragment being recreated.
        saveHolderCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the register in onCreateView; each view gets its own receiver instance.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshMapBrodcast);
        // Drops every pending post and runnable so none run against destroyed views. The handler
        // stays for a view made again; it is set to null when the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, any runnable or late API result that reaches mHandler finds it null;
        // GET_RECOMMEND checks for that before posting.
        mHandler = null;
        refreshLocRunnable = null;
        refreshRecommend = null;
    }

    private Runnable refreshRecommend = new Runnable() {
        public void run() {
            // Repeats every 10 s for as long as the fragment stays visible. Removing this runnable
            // before posting again collapses any duplicate post into one.
            refreshRecommend();
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 10 * 1000);
        }
    };

    @OnClick({R.id.main_page_picture_1, R.id.main_page_picture_2, R.id.main_page_picture_3, R.id.main_page_picture_4,
            R.id.row2Cloumn2Layout, R.id.row2Cloumn1Layout, R.id.row1Cloumn1Layout, R.id.row1Cloumn2Layout, R.id.ivRow2Cloumn1, R.id.ivRow2Cloumn2,})
    @Override
    public void onClick(View v) {
        // The two row-2 tiles are bound by both the layout id and the icon id, and each pair
        // shares one case. So a tile stays reachable through its layout even while initRmonLayout
        // or initTakePicLayout has made the icon not clickable.
        switch (v.getId()) {
            case R.id.main_page_picture_1:
            case R.id.main_page_picture_2:
            case R.id.main_page_picture_3:
            case R.id.main_page_picture_4:
                if (currentHolder == null) {
                    App.showAddCapsule(getActivity());
                    return;
                }

                Intent intent = new Intent(mContext, BabyPictureActivity.class);
                startActivity(intent);
                // Opening the gallery resets the badge count and stamps the view time as now.
                // refreshRecommend then waits 10 s from this stamp and sends it as the baseline
                // for new files.
                holderCache.setFileUpdateNum(0);
                holderCache.setLastViewTime(System.currentTimeMillis());
                break;
            case R.id.row1Cloumn1Layout:
                if (currentHolder == null) {
                    App.showAddCapsule(mContext);
                    return;
                }

                // Mirrors the row-1, column-1 tile from setViewVisibility. For every type except
                // CANDY1 an empty SIM gives a toast, including K8CO, whose tile opens the clock
                // list.
                if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                    startActivity(
                            new Intent(mContext, FollowMember4Gen1Activity.class)
                                    .putExtra("current_holder", currentHolder)
                                    .putExtra("current_user", currentUser)
                    );
                } else {
                    String sim = currentHolder.getSim();
                    if (TextUtils.isEmpty(sim)) {
                        ToastUtil.show(App.appContext, getString(R.string.home_no_phone));
                    } else {
                        if (DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())) {
                            startActivity(
                                    new Intent(mContext, ClockListActivity.class)
                                            .putExtra("current_holder", currentHolder)
                                            .putExtra("current_user", currentUser)
                            );
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sim)));
                        }

                    }
                }
                break;
            case R.id.row1Cloumn2Layout:
                if (currentHolder == null) {
                    App.showAddCapsule(getActivity());
                    return;
                }

                // Same order of tests as the row-1, column-2 tile. Among step-count devices,
                // K10_PRO and K11 open SportActivity and all others open NewSportActivity.
                if (App.hasStepCount(currentHolder.getDevicetype())
                        && !App.isCandy(currentHolder.getDevicetype())) {
                    if (DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, SportActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    } else {
                        startActivity(
                                new Intent(mContext, NewSportActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    }
                } else if (App.isCandy(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K1.equals(currentHolder.getDevicetype())) {

                    if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, SecurityZoneListActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    } else {
                        startActivity(
                                new Intent(mContext, FamilyNumberActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    }
                } else if (App.isBabyK5(currentHolder.getDevicetype())) {
                    startActivity(
                            new Intent(mContext, ClockListActivity.class)
                                    .putExtra("current_holder", currentHolder)
                                    .putExtra("current_user", currentUser)
                    );
                } else if (DeviceType.DEVICE_K6W.equals(currentHolder.getDevicetype())) {
                    // Listen for K6W marks the Hawk flag but does not change the tile here. The
                    // flag is cleared by HiddenProcessBarRunnable after a success, or by the
                    // failure branch of onApiResult.
                    SWHttpApi.sendCmdRmon(mCallback, currentHolder.getHolderId(), currentUser.getId(), currentUser.getTel(), currentHolder);
                    Hawk.put("rmon_cmd_sended_" + currentHolder.getHolderId(), 1);
                } else {
                    startActivity(
                            new Intent(mContext, SecurityZoneListActivity.class)
                                    .putExtra("current_holder", currentHolder)
                                    .putExtra("current_user", currentUser)
                    );
                }
                break;
            case R.id.row2Cloumn1Layout:
            case R.id.ivRow2Cloumn1:
                if (currentHolder == null) {
                    App.showAddCapsule(getActivity());
                    return;
                }

                // The listen group here also includes the K7 family and K10_PRO, which show the
                // listen tile through the fixed set in setViewVisibility.
                if (App.isBabyK7(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
                ) {
                    if (App.isBabyK7(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                    ) {
                        // Listen sets the pending flag but, unlike take photo, has no 30 s timer
                        // to clear it. Only a result in onApiResult clears it.
                        SWHttpApi.sendCmdRmon(mCallback, currentHolder.getHolderId(), currentUser.getId(), currentUser.getTel(), currentHolder);
                        Hawk.put("rmon_cmd_sended_" + currentHolder.getHolderId(), 1);
                    } else {
                        Intent followIntent = new Intent();
                        followIntent.putExtra("current_holder", currentHolder);
                        followIntent.putExtra("current_user", currentUser);
                        followIntent.setClass(mContext, FollowMember4Gen2Activity.class);
                        startActivity(followIntent);
                    }
                } else {
                    if (DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, LocationModeActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    } else if (App.isGen1(currentHolder.getDevicetype()) || App.isCandy(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, FollowMember4Gen1Activity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    } else if (DeviceType.DEVICE_TYPE_K1_WIFI.equals(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, FollowMemberAndFamilyNumberActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    } else {
                        startActivity(
                                new Intent(mContext, FollowMember4Gen2Activity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    }
                }
                break;
            case R.id.row2Cloumn2Layout:
            case R.id.ivRow2Cloumn2:
                if (currentHolder == null) {
                    App.showAddCapsule(getActivity());
                    return;
                }
                // Only K7, K7C and K10_PRO take photos. Any other member of the K7 family opens
                // the security zone list from the take-photo tile.
                if (App.isBabyK7(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
                ) {
                    if (DeviceType.DEVICE_TYPE_K7.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K7C.equals(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K10_PRO.equals(currentHolder.getDevicetype())
                    ) {
                        // The tile locks and the spinner shows at once. onApiResult does not
                        // handle a successful CMD_TAKE_PIC, so the unlock comes from the 30,000 ms
                        // HiddenProcessBarRunnable or from the failure branch.
                        ivRow2Cloumn2.setClickable(false);
                        pbRow2Cloumn2.setVisibility(View.VISIBLE);
                        SWHttpApi.sendCmdTakePic(mCallback, currentHolder.getHolderId(), currentUser.getId(), currentHolder);
                        Hawk.put("take_pic_cmd_sended_" + currentHolder.getHolderId(), 1);
                        mHandler.postDelayed(new HiddenProcessBarRunnable("take_pic_cmd_sended_" + currentHolder.getHolderId()), 30000);
                    } else {
                        startActivity(
                                new Intent(mContext, SecurityZoneListActivity.class)
                                        .putExtra("current_holder", currentHolder)
                                        .putExtra("current_user", currentUser)
                        );
                    }
                } else if (DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K11.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                        || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                ) {
                    // The video call screen gets only the holder id, not the holder or user
                    // objects.
                    startActivity(
                            new Intent(mContext, AgoraVideoActivity.class)
                                    .putExtra("holderId", currentHolder.getHolderId())
                    );
                } else {
                    if (App.isGen1(currentHolder.getDevicetype()) || App.isCandy(currentHolder.getDevicetype())
                            || DeviceType.DEVICE_TYPE_K1_WIFI.equals(currentHolder.getDevicetype())) {
                        startActivity(
                                new Intent(mContext, HistoryLocActivity.class)
                                        .putExtra("current_holder", currentHolder)
                        );
                    } else if (currentHolder.isAdmin()) {
                        // Admins of these types open the time-range screen with type 0 and the
                        // remaining types (apart from K6W) with type 1, matching the class disable
                        // and love time tiles.
                        if (App.isBabyK5(currentHolder.getDevicetype())
                                || App.isBabyK6(currentHolder.getDevicetype()) ||
                                DeviceType.DEVICE_TYPE_K8C.equals(currentHolder.getDevicetype()) || DeviceType.DEVICE_TYPE_K8.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K9.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_HOASAN_V5.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_Q50.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K3.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K8CO.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K19W.equals(currentHolder.getDevicetype())
                                || DeviceType.DEVICE_TYPE_K19.equals(currentHolder.getDevicetype())
                        ) {
                            Intent rangeIntent = new Intent(mContext, WatchSetTimeRangeActivity.class);
                            rangeIntent.putExtra("current_holder", currentHolder);
                            rangeIntent.putExtra("type", 0);
                            startActivity(rangeIntent);
                        } else {
                            if (DeviceType.DEVICE_K6W.equals(currentHolder.getDevicetype())) {
                                startActivity(
                                        new Intent(mContext, NewSportActivity.class)
                                                .putExtra("current_holder", currentHolder)
                                                .putExtra("current_user", currentUser)
                                );
                            } else {
                                Intent rangeIntent = new Intent(mContext, WatchSetTimeRangeActivity.class);
                                rangeIntent.putExtra("current_holder", currentHolder);
                                rangeIntent.putExtra("type", 1);
                                startActivity(rangeIntent);
                            }
                        }
                    } else {
                        startActivity(
                                new Intent(mContext, HistoryLocActivity.class)
                                        .putExtra("current_holder", currentHolder)
                        );
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapClick() {
        // Without a holder the add-device prompt shows. A K01S holder gets no location screen from
        // a map click.
        if (currentHolder == null) {
            App.showAddCapsule(getActivity());
            return;
        }
        Intent intent = new Intent(mContext, LocationActivity.class);
        if (currentHolder != null && !DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
            intent.putExtra("current_user", currentUser);
            intent.putExtra("current_holder", currentHolder);
            startActivity(intent);
        }
    }

    private Runnable refreshLocRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks every getInterval(frequency) ms, while refreshLocation's 2-minute throttle
            // still applies. For example frequency 3 ticks every 60 s but reaches the server at
            // most every 120 s, and frequency 2 ticks every 600,000 ms.
            refreshLocation();
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, getInterval(currentHolder.getFrequency()));
        }
    };

    private Runnable openTrackTrackingModel = new Runnable() {
        @Override
        public void run() {
            refreshLocation();
            // Started by the track-open broadcast and stopped only by the close broadcast or by
            // removing all callbacks in onDestroyView.
            mHandler.removeCallbacks(this);
            // Track mode polls every OPEN_TRACK_TRACKING_MODEL ms (5 s). refreshLocation's
            // throttle still limits actual server calls.
            mHandler.postDelayed(this, OPEN_TRACK_TRACKING_MODEL);
        }
    };

    private void refreshLocation() {
        if (currentHolder == null) {
            return;
        }
        // A fresh cache has a last location time of 0, so the first call always queries. The time
        // is stamped only on a successful result for this holder, so a failed request is retried
        // on the next tick.
        if (System.currentTimeMillis() - holderCache.getLastLocationTime() >= REFRESH_INTERVAL_MILLIS) {
            queryLocationFromServer(currentHolder.getDevicetype(), currentHolder.getHolderId());
        }
    }

    public void getLocation(String devicetype, long holderId) {
        // An empty type or an id of 0 or less is ignored. This path skips refreshLocation's
        // 2-minute throttle.
        if (StringUtil.isEmpty(devicetype) || holderId <= 0) {
            return;
        }
        queryLocationFromServer(devicetype, holderId);
    }

    private void queryLocationFromServer(String devicetype, long holderId) {
        // Gen1 devices fetch today's position list and all others fetch main data stamped with the
        // current time. Both calls need currentUser to be set.
        if (App.isGen1(devicetype)) {
            queryTodayPositionsByHolderFromServer(holderId);
        } else {
            SWHttpApi.getBaby2MainData(mCallback, currentUser.getId(), holderId, StringUtil.getFormatDate("yyyy-MM-dd HH:mm:ss"));
        }
    }


    private void queryTodayPositionsByHolderFromServer(long holderId) {
        // Builds the range from local midnight today to local midnight tomorrow. At 15:20, for
        // example, it gives yyyy-MM-dd 00:00:00 for today and for the next day.
        Calendar today = GregorianCalendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String startTime = CommonUtils.time2Date(today.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        today.add(Calendar.DAY_OF_YEAR, 1);
        String endTime = CommonUtils.time2Date(today.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        // The holder id is passed again as the tag, and the GET_HOLDER_POSITION branch of
        // onApiResult casts the tag back to long.
        SWHttpApi.getHolderPositionList(mCallback, currentUser.getMobile(), holderId, startTime, endTime, holderId);
    }

    private void refreshRecommend() {
        if (currentHolder == null) {
            return;
        }
        // A last view time of 0 sends the request at once. After a picture click the next request
        // waits 10 s and carries that click time as the baseline.
        if (System.currentTimeMillis() - holderCache.getLastViewTime() >= 10 * 1000) {
            SWHttpApi.getRecommend(mCallback, currentUser.getId(), currentHolder.getHolderId(), holderCache.getLastViewTime());
        }
    }

    /**
     * Successful results are sorted by api: matching the current holder updates holderCache and
     * the maps, while other holders' results go to their own Hawk cache. Failures clear the
     * pending flag for listen or take photo and show a toast.
     */
    public void onApiResult(boolean success, String message, ApiEnum api, ReturnBean<?> result, Object tag) {
        if (success) {
            switch (api) {
                case BABY2_GET_MAIN:
                    Log.e(TAG, (result.getObject() == null) + "");
                    if (result.getObject() == null) {
                        return;
                    }
                    Baby2MainData baby2MainData = (Baby2MainData) result.getObject();
                    // A null activity means the fragment is detached, and the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // A response can arrive after onUpdate has switched holders. Its data then
                    // goes to the stored cache of the holder it belongs to, in the else branch,
                    // instead of onto the current screen.
                    if (currentHolder != null && currentHolder.getHolderId() == baby2MainData.getHolderId()) {
                        holderCache.setTodayStepValue(baby2MainData.getStepValue());
                        holderCache.setStepRank(baby2MainData.getRank());
                        holderCache.setLastLocationTime(System.currentTimeMillis());
                        HolderPositionDto dto = baby2MainData.convertToHolderPosition();
                        DBAdapter.addHolderPosition(mContext, dto);//缓存
                        // The full map takes the position without checks. The small map gets true
                        // only for coordinates strictly inside ±90 latitude and ±180 longitude
                        // with neither equal to 0, so a latitude of 0 or of 95 passes false.
                        if (mapFrame.getVisibility() == View.VISIBLE) {
                            mapFrag.refreshPosition(dto, true);
                        } else if (smallMapFrame.getVisibility() == View.VISIBLE) {// 只有 k7 或者同类型的跟其他设备不同
                            if (dto.getLatitude() > -90 && dto.getLatitude() < 90 && dto.getLongitude() > -180 && dto.getLongitude() < 180
                                    && dto.getLatitude() != 0 && dto.getLongitude() != 0
                                    ) {
                                smallMapFrag.refreshPosition(dto, true);
                            } else {
                                smallMapFrag.refreshPosition(dto, false);
                            }
                            //如果是同步跟踪、那么需要在地图上展示一些数据
                            if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                                smallMapFrag.setTrackTitleDetail(currentHolder.getFullAvatar(), currentHolder.getHolderName(), baby2MainData.getSignalStrength(),
                                        baby2MainData.getElectric());
                            }
                        }
                        if (currentHolder != null && !DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                            // K01S has no picture row, so it is skipped. MSG_INIT_VIEW_STEP is
                            // posted but does nothing in the handler.
                            mHandler.sendEmptyMessageDelayed(MSG_INIT_VIEW_PIC, 0);
                            mHandler.sendEmptyMessageDelayed(MSG_INIT_VIEW_STEP, 200);
                        }
                    } else {
                        // For a holder that is not current, Hawk is updated directly, since
                        // saveHolderCache only writes currentHolder's entry.
                        HolderCache hc = Hawk.get("key_cache_" + baby2MainData.getHolderId(), null);
                        if (hc == null) {
                            hc = new HolderCache();
                        }
                        hc.setTodayStepValue(baby2MainData.getStepValue());
                        hc.setStepRank(baby2MainData.getRank());
                        hc.setLastLocationTime(System.currentTimeMillis());
                        Hawk.put("key_cache_" + baby2MainData.getHolderId(), hc);
                    }
                    break;
                case GET_RECOMMEND:
                    // The null check on info comes after the cast, so a null object leads to the
                    // else branch, which then does nothing.
                    RecommendInfo info = (RecommendInfo) result.getObject();
                    if (mContext == null) {
                        return;
                    }
                    if (currentHolder != null && info != null && currentHolder.getHolderId() == info.getHolderId()) {
                        // The first result gives a baseline of now, so later requests count new
                        // files from this point rather than from 0.
                        if (holderCache.getLastViewTime() == 0) {
                            holderCache.setLastViewTime(System.currentTimeMillis());
                        }
                        holderCache.setFileUpdateNum(info.getFileUpdateNum());
                        holderCache.setRecommendPicList(info.getFileList());

                        // mHandler is null after onDestroy, and the activity may already be
                        // gone when the response arrives.
                        if (mHandler != null && !getActivity().isDestroyed()) {
                            mHandler.sendEmptyMessage(MSG_INIT_VIEW_PIC);
                        }
                    } else {
                        // Unlike the current-holder path, a holder that is not current always gets
                        // its view time reset to now.
                        if (info != null && info.getHolderId() > 0) {
                            HolderCache hc = Hawk.get("key_cache_" + info.getHolderId());
                            if (hc == null) {
                                hc = new HolderCache();
                            }
                            hc.setLastViewTime(System.currentTimeMillis());
                            hc.setFileUpdateNum(info.getFileUpdateNum());
                            hc.setRecommendPicList(info.getFileList());
                            Hawk.put("key_cache_" + info.getHolderId(), hc);
                        }
                    }
                    break;
                case GET_HOLDER_POSITION:
                    // The tag was set from the holder id in queryTodayPositionsByHolderFromServer.
                    long holderId = (long) tag;
                    List<HolderPositionDto> resultList = (List<HolderPositionDto>) result.getObject();
                    if (getActivity() == null || getActivity().isFinishing() || holderId <= 0 || resultList == null
                            || resultList.isEmpty()) {
                        return;
                    }
                    // The final element of the list is taken as the position to show. Every
                    // element gets the holder id before being stored.
                    HolderPositionDto lastElement = resultList.get(resultList.size() - 1);
                    for (HolderPositionDto data : resultList) {
                        data.setHolderID(holderId);
                    }
                    DBAdapter.addPositions(mContext, resultList);
                    if (currentHolder != null && holderId == currentHolder.getHolderId()) {
                        holderCache.setLastLocationTime(System.currentTimeMillis());
                        // Only the full map is refreshed; the small map is not updated from this
                        // result.
                        if (mapFrag != null && mapFrame.getVisibility() == View.VISIBLE) {
                            mapFrag.refreshPosition(lastElement, true);
                        }
                    } else {
                        HolderCache hc = Hawk.get("key_cache_" + holderId);
                        if (hc == null) {
                            hc = new HolderCache();
                        }
                        hc.setLastLocationTime(System.currentTimeMillis());
                        Hawk.put("key_cache_" + holderId, hc);
                    }
                    break;
                case CMD_RMON:
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    // The dialog shows the user's own number, the one passed with the listen
                    // command. The flag is cleared at once through HiddenProcessBarRunnable, and
                    // the dialog closes after 5,000 ms.
                    remindDialog.show(String.format(getString(R.string.remote_call_tip), currentUser.getTel()));
                    mHandler.post(new HiddenProcessBarRunnable("rmon_cmd_sended_" + currentHolder.getHolderId()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remindDialog.dismiss();
                        }
                    }, 5000);
                    break;
            }
        } else {
            //隐藏进度条
            switch (api) {
                // Reached either from a failed result or from mCallback.onFailure, which forwards
                // only CMD_RMON. The tag is read as the HolderBean the command was sent for, and a
                // null tag skips the reset.
                case CMD_RMON:
                    HolderBean hb = (HolderBean) tag;
                    if (hb != null) {
                        Hawk.delete("rmon_cmd_sended_" + hb.getHolderId());
                        initRmonLayout();
                    }
                    break;
                case CMD_TAKE_PIC:
                    hb = (HolderBean) tag;
                    if (hb != null) {
                        Hawk.delete("take_pic_cmd_sended_" + hb.getHolderId());
                        initTakePicLayout();
                    }
                    break;
            }
            // The server's message is used when one exists; otherwise a generic network error is
            // shown, as for transport failures with no result.
            if (result != null && !StringUtil.isEmpty(result.getMessage())) {
                ToastUtil.show(mContext, result.getMessage());
            } else {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.unknown_network_error));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMainData(RefreshMainDataEvent event) {
        Log.d(TAG, "refreshMessage");
        // Only type 1 triggers an immediate query, skipping the 2-minute throttle. Other types are
        // logged and ignored.
        if (event.getType() == 1) {
            queryLocationFromServer(currentHolder.getDevicetype(), currentHolder.getHolderId());
        }

    }

    /**
     * Clears one pending-command flag in Hawk, then redraws the matching tile, chosen by the key's
     * prefix. When the fragment is not visible only the flag is cleared, and initView draws the
     * cleared state on the next load.
     */
    private class HiddenProcessBarRunnable implements Runnable {
        private String key;

        public HiddenProcessBarRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            // A missing key reads as 0, so running twice (for example success and then the 30 s
            // timer) is harmless.
            int value = (int) Hawk.get(key, 0);
            if (value != 0) {
                Hawk.delete(key);
            }
            if (!isPrepared || !isVisible) {
                return;
            }

            if (key.contains("rmon_cmd_sended")) {
                initRmonLayout();
            }

            if (key.contains("take_pic_cmd_sended")) {
                initTakePicLayout();
            }
        }
    }


    /**
     * Frequency 1 gives 1,800,000 ms (30 min), 2 gives 600,000 ms (10 min), 3 gives 60,000 ms (1
     * min) and 4 gives 1,440,000 ms (24 min). Any other value, including 0, gives 3,600,000 ms (60
     * min).
     */
    public long getInterval(int frequency) {
        if (frequency == 1) {
            return 30 * 60 * 1000;
        } else if (frequency == 2) {
            return 10 * 60 * 1000;
        } else if (frequency == 3) {
            return 1 * 60 * 1000;
        } else if (frequency == 4) {
            return 24 * 60 * 1000;
        }
        return 60 * 60 * 1000;
    }

    //定义Track追踪模式的开启与关闭回调
    public class TrackOpenAndCloseBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the open one, including the close action, is handled as
            // closing.
            String action = intent.getAction();
            if ("track_refresh_map_open".equals(action)) {
                LogUtils.e("track开启追踪模式 = " + action);
                // Opening track mode starts the 5 s loop after a 600 ms delay. Closing it stops that
                // loop and restarts the normal frequency-based loop.
                mHandler.postDelayed(openTrackTrackingModel, 600);
            } else {
                LogUtils.e("track关闭追踪模式 = " + action);
                mHandler.removeCallbacks(openTrackTrackingModel);
                mHandler.postDelayed(refreshLocRunnable, 600);
            }

        }
    }

    /**
     * Period of the track-mode loop, in milliseconds.
     */
    private static long OPEN_TRACK_TRACKING_MODEL = 5000;


    /**
     * Declares a holder refresh and a position refresh whose boolean is passed as showGaode, the
     * same two calls this fragment makes on its map fragments.
     */
    public interface IRefresh {
        void refreshHolderInfo(HolderBean holder);

        void refreshPosition(HolderPositionDto dto, boolean showGaode);
    }
}
