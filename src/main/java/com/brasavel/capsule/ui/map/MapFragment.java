/*
 * Shows one device holder's last known position on a map, either as a small thumbnail with fewer
 * controls or as the full map with navigation, call and map-type buttons. For K01S devices it also
 * adds a tracking panel and a day-by-day history view with playback. Positions come from the local
 * database, from callers of refreshPosition and refreshHolderInfo, and from SWHttpApi requests
 * whose answers all pass through mCallback into onApiResult, which updates the views for each
 * ApiEnum action. Nothing is drawn until onCreateView has set isPrepared and the fragment is
 * visible, and setMapOnClickListener must be called before onCreateView for the map to get the
 * listener. lastPosition, mHisLocList and the current RemoveRepeatTask are shared by the lifecycle
 * methods, the API callback, the background dedupe task and the playback runnable, while a pending
 * location request is kept in Hawk as a per-holder timestamp so the spinner and its one-minute
 * timeout resume when the fragment is shown again.
 */
package com.brasavel.capsule.ui.map;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.TrackBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.MainContentFrag;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.DouglasPeuckerUtil;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.LocationCurrentPositionUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.CalendarView;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.imageview.CircleImageView;
import com.brasavel.widget.trackprogress.ProgressCricle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Lifecycle callbacks drive the map through MapInterface, and the implemented listener interfaces
 * route map readiness, info window clicks, calendar picks and history point taps back into this
 * fragment.
 */
public class MapFragment extends LazyFragment implements MainContentFrag.IRefresh,
        MapInterface.OnMapReadyListener, MapInterface.OnInfoWindowClickListener,
        PopupWindow.OnDismissListener, CalendarView.OnItemClickListener, MapInterface.HistoryInterface {
    /**
     * Argument key read in onCreate into thumbnailFlag; true selects the thumbnail layout that
     * initView builds.
     */
    public static final String EXTRAS_THUMBNAIL_FLAG = "is_thumbnail";
    private static final String TAG = "MapFragment";
    @ViewInject(R.id.ivLocation)
    private ImageView ivLocation;

    @ViewInject(R.id.act_map_btn_maptype)
    private ImageView ivMapLayers;

    @ViewInject(R.id.act_map_layout_content)
    private FrameLayout mapContentFrame;

    @ViewInject(R.id.ivCall)
    private ImageView ivCall;

    @ViewInject(R.id.ivRefLocation)
    private ImageView ivRefLocation;

    @ViewInject(R.id.locationFrame)
    LinearLayout locationFrame;

    @ViewInject(R.id.map_bottom_blue_linear)
    LinearLayout mapBottomBlueLinear;

    @ViewInject(R.id.maskingLayer)
    View maskingLayer;

    @ViewInject(R.id.pbLocation)
    private ProgressBar pbLocation;
    @ViewInject(R.id.pbRefLocation)
    private ProgressBar pbRefLocation;

    /**
     * 地图操作的接口
     */
    private MapInterface mMapView;

    @ViewInject(R.id.ll_battery)
    private LinearLayout batteryLinear;
    @ViewInject(R.id.iv_battery)
    private ImageView ivBattery;
    @ViewInject(R.id.tv_battery)
    private TextView tvBattery;
    @ViewInject(R.id.tv_address)
    private TextView tvCurrentAddress;
    @ViewInject(R.id.tv_location_mode)
    private TextView tvLocMode;
    @ViewInject(R.id.act_map_tv_lbs_explain)
    private TextView tvLBSExplain;
    /**
     * Holder whose position is shown; when it is null, most entry points call App.showAddCapsule
     * or draw the no-position state instead.
     */
    private HolderBean currentHolder;
    private User currentUser;
    private Context mContext;

    // 回放历史
    @ViewInject(R.id.history_title_rl)
    private RelativeLayout historyTitleRL;
    @ViewInject(R.id.history_bottom_show_address)
    private LinearLayout historyAddressLine;
    @ViewInject((R.id.play_history))
    private ImageButton playHistoty;
    @ViewInject((R.id.play_status))
    private TextView playStatus;
    @ViewInject((R.id.tv_show_history_address))
    private TextView mTvAdress;

    @ViewInject((R.id.history_location_mode))
    private TextView mTvLocation;

    /** K01s顶部的历史按钮 **/
    @ViewInject(R.id.k01s_history_back)
    ImageView getHistoryBack;

    @ViewInject(R.id.k01s_history_back)
    private ImageView historyBack;
    @ViewInject(R.id.show_calendar_rl)
    private RelativeLayout showCalendaRL;
    @ViewInject(R.id.show_calendar_time)
    private TextView calendarTime;

    public boolean isPrepared;            // 是否已经被准备好
    private View mRootView;

    /**
     * Position currently drawn, filled from DBAdapter or by refreshPosition, and read by
     * viewPosistion, initData, the navigation dialog and the K01S info window.
     */
    private HolderPositionDto lastPosition;
    /**
     * Points of the selected history day: onApiResult replaces it with the filtered server list,
     * RemoveRepeatTask replaces it again with its result, and PlayRunnable and onResume read it.
     */
    private List<HolderPositionDto> mHisLocList;
    /**
     * Pulse animators for the K01S tracking loading image, built in initK01sAnimator, started when
     * a tracking request is sent and ended when its answer arrives.
     */
    private ObjectAnimator mScaleX;
    private ObjectAnimator mScaleY;
    private ObjectAnimator mAlpha;
    /**
     * Built in onCreate and passed to each SWHttpApi call in this class, so every answer, success
     * or failure, reaches onApiResult.
     */
    private BaseApi.SampleCallback mCallback;
    /**
     * Set from outside through setMapOnClickListener; onCreateView and initView hand it to the
     * map, so only a listener set before the view is created takes effect.
     */
    private MapInterface.MapOnClickListener listener;
    @ViewInject(R.id.track_head_icon)
    CircleImageView trackHeadIcon;
    @ViewInject(R.id.track_name)
    TextView trackNameTV;
    @ViewInject(R.id.track_signal)
    ImageView trackSignalImageView;
    @ViewInject(R.id.track_01s_name)
    TextView track01sName;
    @ViewInject(R.id.track_battery)
    ImageView trackBatteryImageView;
    @ViewInject(R.id.track_can_use_time)
    TextView trackCanUseTimeTV;
    @ViewInject(R.id.track_hand_refresh_imagview)
    ImageView trackHandRefreshImageview;
    @ViewInject(R.id.track_hand_refreshing_progressbar)
    ProgressBar trackHandRefreshingProgressBar;
    //须要显示的倒计时
    @ViewInject(R.id.track_show_countdown_imageview)
    ImageView trackShowCountdowImageview;
    @ViewInject(R.id.track_show_countdown_progress)
    ProgressCricle trackShowCountdowProgress;
    @ViewInject(R.id.track_show_countdown_text)
    TextView trackShowCountdownText;
    /**
     * Set from the TrackBean in onApiResult; its product with 1000 becomes maxValue, the countdown
     * length in milliseconds.
     */
    private long trackTotalTime = 6 * 60 * 1000;// 倒计时时间
    private long trackIntervals = 1 * 1000;// 时间间隔
    /**
     * Full countdown length in milliseconds once tracking starts; TrackTimer draws its ring as
     * tempCounts out of this value.
     */
    private long maxValue = 6 * 60l;
    /**
     * Milliseconds elapsed in the current countdown, advanced by 1000 per tick and set back to 0
     * by TrackTimer.onFinish.
     */
    private long tempCounts;
    /**
     * Running tracking countdown, or null; each place that stops it calls onFinish before cancel
     * so the close broadcast and idle views still happen.
     */
    private TrackTimer mTrackTimer;
    /**
     * Last Long tag seen in onApiResult; for TRACK_TRACKING it is compared with OPENMODEL to tell
     * an opened track from a closed one.
     */
    private long mTrackOpenTrackingTag;
    @ViewInject(R.id.track_show_countdown_relativelayout)
    RelativeLayout trackShowCountdownRelativeLayout;
    //轨迹LinearLayout
    @ViewInject(R.id.track_history_layout)
    LinearLayout trackHistoryLaout;
    @ViewInject(R.id.track_hand_refresh_layout)
    LinearLayout trackHandRefreshLayout;
    @ViewInject(R.id.track_tracking_fail_layout)
    LinearLayout trackTrackingFailLayout;
    @ViewInject(R.id.track_tracking_loading_layout)
    LinearLayout trackTrackingLoadingLayout;
    @ViewInject(R.id.track_tracking_loading_imageview)
    ImageView trackTrackingLoadingImageview;
    @ViewInject(R.id.track_open_main_listview)
    LinearLayout trackOpenListview;
    @ViewInject(R.id.track_tracking_fail_imageview)
    ImageView trackTrackingFailImageview;
    @ViewInject(R.id.track_show_countdown_Linearlayout)
    LinearLayout trackShowCountdownLinearLayout;
    @ViewInject(R.id.track_title_layout)
    View trackTitleInclude;
    @ViewInject(R.id.track_all_include)
    View trackBottomInclude;
    private Drawable botDrawable;
    /**
     * True for the small embedded map: initView hides the layer, call and refresh buttons, and the
     * location icon starts a refresh instead of navigation.
     */
    private boolean thumbnailFlag = false;   //是否是缩略图

    /**
     * How long a location request may run before locationTimeout stops the spinner; needLocaAnim
     * also ignores stored request times older than this.
     */
    private int LOCATION_TIMEOUT_MILLIS = 60 * 1000;

    /**
     * 位置时间
     */
    private String mLocationTime;
    /**
     * Set in initData to the position time formatted as yyyy-MM-dd HH:mm, then shown in front of
     * the mode label.
     */
    private String mLoactionText; // 用于列表提示语
    /**
     * Calendar pop-up opened from show_calendar_rl; it is dismissed after each accepted pick and
     * by clearSelf.
     */
    private CalendarPopView mCalendarView;
    /**
     * Passed as the last argument of SWHttpApi.trackTracking; onApiResult compares the stored tag
     * with OPENMODEL only, so any other value is handled as closing.
     */
    private static final long OPENMODEL = 100l;
    /**
     * Pause between history playback steps in milliseconds; a day of 10 points takes about 20
     * seconds to play through.
     */
    private static final long PLAY_LOC_DELAY = 2000l;
    private static final long CLOSEMODEL = 200l;
    private Date mDate;
    /**
     * Index of the point PlayRunnable drew last, passed to setHistoryPositions.
     */
    private int playIndex = 0;
    /**
     * Passed to setHistoryPositions in place of a step index when RemoveRepeatTask draws the whole
     * day.
     */
    private int SHOW_ALL_POSITION = -1;

    /**
     * Formats the start and end bounds of a history query in the device's default locale.
     */
    private static final SimpleDateFormat YMDHMS = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Single playback runnable created in onCreateView; onPause and the click handlers use it, so
     * they expect the view to have been created.
     */
    private PlayRunnable mPlayRunnbale;
    /**
     * The only RemoveRepeatTask whose result counts; a task compares itself with this field and
     * gives up once it has been replaced or cleared.
     */
    private RemoveRepeatTask mRemoveRepeatTask;

    /**
     * Stores user, holder and thumbnail switch as arguments; onCreate reads them back under the
     * same keys, so the fragment is meant to be built through here.
     */
    public static MapFragment newInstance(HolderBean holderBean,
                                          User user, boolean isThumbnail) {
        MapFragment fragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_user", user);
        bundle.putSerializable("current_holder", holderBean);
        bundle.putBoolean(EXTRAS_THUMBNAIL_FLAG, isThumbnail);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void refreshPosition(HolderPositionDto holderPositionDto, boolean needAnimation) {
        // Positions for any holder other than the current one are dropped; with a null position or
        // a null holder the check passes and lastPosition takes the given value.
        if (currentHolder != null && holderPositionDto != null
                && currentHolder.getHolderId() != holderPositionDto
                .getHolderID())
            return;
        // Stopping first clears the spinner, its timeout and the stored request time, so the
        // needLocaAnim call inside lazyLoad does not start it again.
        stopLocAnimation(needAnimation);
        lastPosition = holderPositionDto;
        lazyLoad();
    }

    @Override
    public void refreshHolderInfo(HolderBean bean) {
        currentHolder = bean;
        if (currentHolder == null) {
            lastPosition = null;
        } else {
            // A new holder reloads its cached position from the database; without a holder there
            // is nothing to draw.
            lastPosition = DBAdapter.getLastPosition(mContext,currentHolder.getHolderId());
        }
        // A null position or one with either coordinate at 0 marks the refresh icon as failed; any
        // other marks it as succeeded.
        if (lastPosition == null || lastPosition.getLatitude() == 0 ||
                lastPosition.getLongitude() == 0) {
            stopLocAnimation(false);
        } else {
            stopLocAnimation(true);
        }
        lazyLoad();
        // Any countdown belongs to the previous holder, so it is ended here: onFinish broadcasts
        // the close action, then cancel stops further ticks.
        if (mTrackTimer != null) {
            mTrackTimer.onFinish();
            mTrackTimer.cancel();
            mTrackTimer = null;
        }
    }
    @Override
    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        // Arguments are expected as set by newInstance; currentUser and currentHolder may still be
        // null after this.
        Bundle args = getArguments();
        mContext = getActivity();
        currentUser = (User) args.getSerializable("current_user");
        currentHolder = (HolderBean) args.getSerializable("current_holder");
        thumbnailFlag = args.getBoolean(EXTRAS_THUMBNAIL_FLAG);

        // Results and failures that carry an exception are both forwarded; a failure comes with
        // no data.
        mCallback = new BaseApi.SampleCallback() {

            @Override
            public void onApiResult(boolean success, String message,
                                    ApiEnum apiAction, ReturnBean<?> data, Object tag) {
                MapFragment.this.onApiResult(success, message, apiAction, data, tag);
            }

            @Override
            public void onFailure(Exception ex, ApiEnum apiAction, Object tag) {
                MapFragment.this.onApiResult(false, ex.getMessage(), apiAction, null, tag);
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {
        mRootView = inflater.inflate(R.layout.frag_map, null);
        // Injection comes first, since every @ViewInject field and @OnClick handler used below is
        // wired here.
        ViewUtils.inject(this, mRootView);
        //k01s动画
        initK01sAnimator();
        // Unselected means the next tap on the Track button asks to open tracking.
        trackTrackingFailLayout.setSelected(false);

        // The map view is created before initView, which calls requestLocation and sets the map's
        // click listener.
        mMapView = new GoogleMapView(mContext);
        mMapView.onMapCreate(savedIntanceState);
        mMapView.setOnMapReadyListener(this);
        // Only a listener already stored at this point is attached; a later setMapOnClickListener
        // call stores it without reaching the map.
        if (listener != null) {
            mMapView.setMapClickAble(true);
            mMapView.setMapOnClickListener(listener);
            ((View) mMapView).setContentDescription(getString(R.string.main_map));
        }
        // Index 0 puts the map beneath the overlay views already in the frame.
        mapContentFrame.addView((View) mMapView, 0);
        mCalendarView = new CalendarPopView(mContext, this);
        mCalendarView.setOnDismissListener(this);
        // OnItemClick separately rejects picks 60 or more days back.
        mCalendarView.setLimit(60);
        initView();
        if(currentHolder != null) {
            lastPosition = DBAdapter.getLastPosition(mContext,currentHolder.getHolderId());
        }
        mPlayRunnbale = new PlayRunnable();
        // lazyLoad does nothing until this flag is set and the fragment is visible.
        isPrepared = true;
        lazyLoad();
        // History starts on today; mDate is changed afterwards only by OnItemClick.
        mDate = new Date();
        calendarTime.setText(getString(R.string.today));
        return mRootView;
    }

    private void initView() {
        tvLocMode.setVisibility(View.GONE);
        tvLBSExplain.setVisibility(View.GONE);
        // Thumbnail mode calls requestLocation on the map at once and drops the layer, call and
        // refresh buttons.
        if (thumbnailFlag) {
            LogUtils.e("requestLocation");
            mMapView.requestLocation();
            ivMapLayers.setVisibility(View.GONE);
            ivCall.setVisibility(View.GONE);
            ivRefLocation.setVisibility(View.GONE);
            // A K01S thumbnail shows the tracking title and bottom panels in place of the battery,
            // address and blue bar rows, and the map gets no click listener.
            if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())){
                mMapView.setMapOnClickListener(null);
                batteryLinear.setVisibility(View.GONE);
                locationFrame.setVisibility(View.GONE);
                mapBottomBlueLinear.setVisibility(View.GONE);
                trackTitleInclude.setVisibility(View.VISIBLE);
                trackBottomInclude.setVisibility(View.VISIBLE);
                maskingLayer.setVisibility(View.GONE);
            }else {
                mMapView.setMapOnClickListener(listener);
                maskingLayer.setVisibility(View.VISIBLE);
                maskingLayer.setBackgroundResource(R.drawable.bg_main_map_block);
                batteryLinear.setVisibility(View.VISIBLE);
                ivLocation.setImageResource(R.drawable.icon_location_small);
                batteryLinear.setVisibility(View.VISIBLE);
                locationFrame.setVisibility(View.VISIBLE);
                mapBottomBlueLinear.setVisibility(View.VISIBLE);
                trackTitleInclude.setVisibility(View.GONE);
                trackBottomInclude.setVisibility(View.GONE);
            }
        } else {
            // Full map mode: every button is visible and the location icon opens navigation.
            maskingLayer.setVisibility(View.VISIBLE);
            trackTitleInclude.setVisibility(View.GONE);
            trackBottomInclude.setVisibility(View.GONE);
            ivMapLayers.setVisibility(View.VISIBLE);
            batteryLinear.setVisibility(View.VISIBLE);
            ivCall.setVisibility(View.VISIBLE);
            ivRefLocation.setVisibility(View.VISIBLE);
            ivLocation.setImageResource(R.drawable.icon_location);
            ivLocation.setContentDescription(getString(R.string.main_map_navigate));
            maskingLayer.setBackgroundResource(R.drawable.bg_location);
        }
        // CANDY1 devices get no call button in either mode.
        if (currentHolder != null
                && DeviceType.DEVICE_TYPE_CANDY1.equals(currentHolder.getDevicetype())) {
            ivCall.setVisibility(View.GONE);
        }
    }
    public void setMapOnClickListener(MapInterface.MapOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onMapStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onMapResume();
        // Returning with the history panel open redraws the stored day's line from mHisLocList.
        if (mHisLocList != null && mHisLocList.size() != 0 && historyTitleRL.getVisibility()==View.VISIBLE) {
            mMapView.setHistoryPositionsLine(mHisLocList, true);
        }
    }

    @Override
    public void onPause() {
        mMapView.onMapPause();
        super.onPause();
        // The pending timeout and any queued playback step are removed so they cannot change views
        // while paused; clearSelf also closes the calendar.
        mRootView.removeCallbacks(locationTimeout);
        mPlayRunnbale.clearSelf();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onMapStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onMapLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onMapSaveInstanceState(outState);
        }
    }
    /**
     * 框架已经为我们写好了lazyLoad()方法的调用时机，我们仅需要在此方法中进行数据的加载即可
     */
    @Override
    protected void lazyLoad() {
        // Both flags are needed: isPrepared means the views exist, and isVisible is inherited from
        // LazyFragment.
        if (isPrepared && isVisible) {
            // The spinner check runs before drawing so a request still pending from earlier shows
            // its progress bar again.
            needLocaAnim();
            viewPosistion();
        }
    }

    @Override
    public void onMapReady() {
        //地图数据加载完成之后再显示当前位置，
        if (isPrepared && isVisible) {
            // The position is drawn again once the map reports ready, under the same
            // prepared-and-visible condition as lazyLoad.
            viewPosistion();
        }
    }

    /**
     * 当前布局被释放,如:切换Fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null) {
            mRootView.removeCallbacks(locationTimeout);
            // The timeout is dropped before the root view is detached from its parent, so it
            // cannot fire against a detached view.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        // 关闭progressHud
        ProgressHUD.dismissProgress(mContext);
        // 关闭地图
        if (mMapView != null) {
            // The map is destroyed and nulled here; getKo1sAddress checks for null before drawing,
            // and onDestroy only destroys it if this has not run.
            mMapView.onMapDestroy();
            mapContentFrame.removeView((View) mMapView);
            mMapView = null;
        }
        // The countdown is ended through onFinish so the close broadcast goes out before the timer
        // is cancelled.
        if (mTrackTimer != null) {
            mTrackTimer.onFinish();
            mTrackTimer.cancel();
            mTrackTimer = null;
        }
    }
    /**
     * 1.电量 2.地址 3.定位模式
     *
     */
    private void initData(HolderPositionDto position) {
        // Battery icon levels 1 to 5 round the percentage up to the next multiple of 20: 45 gives
        // 3, 40 gives 2, 100 gives 5, and values above 100 are capped at 5.
        int battery = position.getElectric();
        // Zero or negative battery shows level 0 and no text.
        if (battery <= 0) {
            ivBattery.setImageLevel(0);
            tvBattery.setText("");
        } else {
            int level;
            if (battery % 20 == 0) {
                level = battery / 20;
            } else {
                level = (battery / 20) + 1;
            }
            if (level > 5) {
                level = 5;
            }
            ivBattery.setImageLevel(level);
            tvBattery.setText(battery + "%");
        }
        String myadress = position.getAddress();
        // Addresses of one character or less count as absent and are looked up from the
        // coordinates on a background thread.
        if (myadress != null && myadress.length() > 1) {
            tvCurrentAddress.setText(position.getAddress());
        } else {
            setShowAdress(tvCurrentAddress, position);
        }
        // The mode line is shown only on the full map.
        if (!thumbnailFlag) {
            /**
             * 定位模式
             */
            tvLocMode.setVisibility(View.VISIBLE);
            String locationMode = position.getLocationMode();
            String locationModeVul;
            // Modes 0 and 1 have their own labels and only mode 1 shows the LBS explanation; every
            // other value gets the location_wifi label. locationMode must not be null, since a
            // switch on a null String throws.
            switch (locationMode) {
                case "0":
                    locationModeVul = mContext.getString(R.string.location_jqdw);
                    tvLBSExplain.setVisibility(View.GONE);
                    break;
                case "1":
                    locationModeVul = mContext.getString(R.string.location_mhdw);
                    tvLBSExplain.setVisibility(View.VISIBLE);
                    break;
                default:
                    locationModeVul = mContext.getString(R.string.location_wifi);
                    tvLBSExplain.setVisibility(View.GONE);
                    break;
            }
            // The position date is parsed by CommonUtils.getDateLong, reformatted as yyyy-MM-dd
            // HH:mm and kept in mLoactionText before the mode label is appended.
            mLoactionText = CommonUtils.time2Date(
                    CommonUtils.getDateLong(position.getDate()),
                    "yyyy-MM-dd HH:mm");
            tvLocMode.setText(mLoactionText + " " + locationModeVul);
        }
    }
    /**
     * 查询当前的最后位置信息，然后显示在地图上,坐标正确才能显示地址
     *
     */
    private void viewPosistion() {
        // 每次刷新后都先清除InfoWindow类型、InfoWindow点击监听器
        mMapView.autoShowInfoWindow(true);
        // Adapter and click listener are reset on each draw so a K01S info window from an earlier
        // draw does not carry over.
        mMapView.setInfoWindowAdapter(null);
        mMapView.setOnInfoWindowClickListener(null);
        if (currentHolder == null) {
            viewNoPostion();
        } else {
            if (lastPosition != null) {
                //当前位置的经纬度非法
                if ((lastPosition.getLatitude() <= -90.0 || lastPosition.getLatitude() >= 90.0)
            || (lastPosition.getLongitude() <= -180.0 || lastPosition.getLongitude()>= 180.0)
            || (lastPosition.getLatitude() == 0.0 && lastPosition.getLongitude() == 0.0)) {
                // A latitude of ±90 or beyond, a longitude of ±180 or beyond, or both coordinates
                // at 0 count as invalid; for example (0, 12.5) passes but (0, 0) does not.
                LogUtils.e("定位当前位置") ;
                    viewNoPostion();
                    return;
                }
                //检查是否是缩略图
                if (thumbnailFlag && currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                    // For the K01S thumbnail, a click on the info window reaches onInfoWindowClick
                    // and opens the navigation dialog.
                    mMapView.setOnInfoWindowClickListener(this);
                    if ((lastPosition.getLatitude() <= -90.0 || lastPosition.getLatitude() >= 90.0)
                            || (lastPosition.getLongitude() <= -180.0 || lastPosition.getLongitude() >= 180.0)
                        || (lastPosition.getLatitude() == 0.0 && lastPosition.getLongitude() == 0.0)) {
                        viewNoPostion();
                    } else {
                        // mLocationTime is also read by getKo1sAddress and by the TRACK_TRACKING
                        // failure path when they build info windows.
                        String myadress = lastPosition.getAddress();
                        mLocationTime = CommonUtils.time2Date(CommonUtils.getDateLong(lastPosition.getDate()),
                                "yyyy-MM-dd HH:mm");
                        // A stored address longer than one character is shown at once; otherwise
                        // getKo1sAddress geocodes and draws the marker later from its thread.
                        if (myadress != null && myadress.length() > 1) {
                            mMapView.setInfoWindowAdapter(new MapPopviewAdapter(getContext(), myadress, mLocationTime, true));
                            mMapView.showTrackPosistionWithoutRadius(currentHolder,lastPosition);
                        } else {
                            getKo1sAddress(lastPosition.getLatitude(),lastPosition.getLongitude());
                        }
                    }
                } else {
                    // Other devices: the thumbnail uses showPosistionWithoutRadius and the full
                    // map showPosistion.
                    if (thumbnailFlag) {
                        mMapView.showPosistionWithoutRadius(currentHolder, lastPosition);
                    } else {
                        mMapView.showPosistion(currentHolder, lastPosition);
                    }

                }
                // initData runs for every valid position whatever the branch, refreshing the
                // battery, address and mode text.
                initData(lastPosition);
            } else {
                viewNoPostion();
            }
        }
    }
    /**
     * 没有位置无法定位的处理
     */
    private void viewNoPostion() {
        // Clears every marker, calls requestLocation on the map, then shows placeholder address
        // and mode text.
        mMapView.clear();
        mMapView.requestLocation();
        tvCurrentAddress.setText(R.string.map_no_adress);
        tvLocMode.setText(R.string.map_no_battery);
        tvLBSExplain.setVisibility(View.GONE);
        // A K01S with no usable position is drawn as a failed marker at the phone's current
        // location, if one is known, and its info window clicks go to onInfoWindowClick.
        if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())){

            Location currentLocation = LocationCurrentPositionUtil.getCurrentPosion(mContext);
            if(currentLocation != null){
                LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                mMapView.setInfoWindowAdapter(new MapPopviewAdapter(getContext(), null, null, false));
                mMapView.setOnInfoWindowClickListener(this);
                mMapView.showTrackPosistionFailedWithoutRadius(currentHolder,latLng);
            }
        }
    }
    /**
     * 由于是异步获取定位的时长，所以在获取到holder后需要检查上次定位时间来决定是否
     * 开启动画。
     * <p/>
     * <pre>
     *   如果超过1分钟也停止动画
     * </pre>
     */
    private void needLocaAnim() {
        if (currentHolder == null) {
            return;
        }
        // One key per holder, written when a location request succeeds and deleted by
        // stopLocAnimation.
        final String key = "last_location_time_" + currentHolder.getHolderId();
        long now = System.currentTimeMillis();
        // With no stored time the default is now, so interval is 0 and no spinner starts.
        long oldTime = Hawk.get(key, now);
        long interval = now - oldTime;
        // Only a request younger than the timeout resumes the spinner: one stored 20 seconds ago
        // gives interval 20000 and a remaining timeout of 40 seconds. A stored time in the future
        // gives a negative interval and is ignored.
        if (interval > 0 && interval < LOCATION_TIMEOUT_MILLIS) {
            startLocaAnimation(interval);
        }
    }

    /**
     * 在ivLocation的中心开始转圈动画
     */
    private void startLocaAnimation(long l) {
        if (currentHolder == null) {
            return;
        }
        // Callers pass 0 right after a request, which gives the full 60 seconds.
        final long realTimeout = LOCATION_TIMEOUT_MILLIS - l;
        LogUtils.e("定位超时时间:" + realTimeout / 1000 + "(秒)");
        if (thumbnailFlag) {
            // The progress bar takes the icon's current size so the swap keeps the layout; before
            // layout both sizes are 0.
            ViewGroup.LayoutParams params = pbLocation.getLayoutParams();
            params.width = ivLocation.getWidth();
            params.height = ivLocation.getHeight();
            pbLocation.setLayoutParams(params);
            ivLocation.setVisibility(View.GONE);
            pbLocation.setVisibility(View.VISIBLE);
            if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                trackHandRefreshingProgressBar.setVisibility(View.VISIBLE);
                trackHandRefreshImageview.setVisibility(View.GONE);
            }
            // Both modes post the same locationTimeout on the root view; stopLocAnimation, onPause
            // and onDestroyView remove it.
            mRootView.postDelayed(locationTimeout, realTimeout);
        } else {
            // The full map swaps the refresh button for its own progress bar.
            ivRefLocation.setVisibility(View.GONE);
            pbRefLocation.setVisibility(View.VISIBLE);
            mRootView.postDelayed(locationTimeout, realTimeout);
        }
    }

    /**
     * 停止定位动画
     */
    private void stopLocAnimation(boolean sucess) {
        // The null check covers calls made before onCreateView has set the root view.
        if (mRootView != null) {
            mRootView.removeCallbacks(locationTimeout);
        }

        // Deleting the timestamp keeps needLocaAnim from starting the spinner again when the
        // fragment is shown later.
        if (currentHolder != null) {
            Hawk.delete("last_location_time_" + currentHolder.getHolderId());
        }
        // Only the K01S thumbnail re-enables the refresh and Track buttons, which a tap had
        // disabled, and marks the refresh icon as succeeded or failed.
        if (thumbnailFlag) {
            ivLocation.setVisibility(View.VISIBLE);
            pbLocation.setVisibility(View.GONE);
            if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                trackHandRefreshingProgressBar.setVisibility(View.GONE);
                trackHandRefreshImageview.setVisibility(View.VISIBLE);
                trackHandRefreshLayout.setClickable(true);   //点击事件
                trackTrackingFailLayout.setClickable(true);
                if (sucess) {
                    trackHandRefreshImageview
                            .setBackgroundResource(R.drawable.track_hand_refresh_success);
                } else {
                    trackHandRefreshImageview
                            .setBackgroundResource(R.drawable.track_hand_refresh);
                }

            }
        } else {
            ivRefLocation.setVisibility(View.VISIBLE);
            pbRefLocation.setVisibility(View.GONE);
        }

    }

    /**
     * 处理超过1分钟还没定位到的情况
     */

    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires LOCATION_TIMEOUT_MILLIS minus the time already elapsed after
            // startLocaAnimation; it stops the spinner as failed and shows the timeout message.
            if (currentHolder != null) {
                stopLocAnimation(false);
                ToastUtil.show(mContext, R.string.location_timeout);
            }
        }
    };
    @OnClick({R.id.ivRefLocation, R.id.ivLocation, R.id.ivCall, R.id.act_map_btn_maptype,
            R.id.k01s_history_back, R.id.play_history, R.id.show_calendar_rl,
            R.id.track_hand_refresh_layout, R.id.track_open_main_listview, R.id.track_history_layout,
            R.id.track_show_countdown_Linearlayout, R.id.track_tracking_fail_layout})
    public void onClick(View v) {
        // One handler for every injected click; cases that need a holder call App.showAddCapsule
        // when there is none.
        switch (v.getId()) {

            case R.id.ivRefLocation:
                if (currentHolder == null) {
                    App.showAddCapsule(mContext);
                    return;
                }
                refreshHolderLocation();
                break;
            // Manual refresh disables itself and the Track button until stopLocAnimation or a
            // failure answer makes them clickable again.
            case R.id.track_hand_refresh_layout:
                LogUtils.e("hand refresh");
                trackHandRefreshImageview.setVisibility(View.GONE);
                trackHandRefreshingProgressBar.setVisibility(View.VISIBLE);
                trackHandRefreshLayout.setClickable(false);
                trackTrackingFailLayout.setClickable(false);
                refreshHolderLocation();
                break;
            case R.id.ivLocation:
                if (currentHolder == null) {
                    App.showAddCapsule(mContext);
                    return;
                }
                // In the thumbnail the location icon refreshes; on the full map it opens
                // navigation to the last position when there is one.
                if (thumbnailFlag) {
                    refreshHolderLocation();
                } else {
                    if (lastPosition != null && getActivity() != null) {
                        NavigationDialog navigationDialog = new NavigationDialog(getActivity(), lastPosition);
                        navigationDialog.show();
                    }
                }

                break;

            // 拨打电话
            case R.id.ivCall:
                if (currentHolder == null) {
                    App.showAddCapsule(mContext);
                    return;
                }
                String sim = currentHolder.getSim();
                if (TextUtils.isEmpty(sim)) {
                    ToastUtil.show(App.appContext, getString(R.string.home_no_phone));
                } else {
                    // ACTION_DIAL opens the dialer with the SIM number filled in; the user still
                    // places the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sim)));
                }
                break;
            case R.id.k01s_history_back:
                // 返回
                LogUtils.e("back");
                // Leaving history clears the track, redraws the live position and brings back the
                // K01S panels.
                mMapView.clear();
                viewPosistion();
                historyTitleRL.setVisibility(View.GONE);
                historyAddressLine.setVisibility(View.GONE);
                trackTitleInclude.setVisibility(View.VISIBLE);
                trackBottomInclude.setVisibility(View.VISIBLE);
                break;
            case R.id.play_history:
                // The same button toggles; a pause goes through reset, so the next play starts
                // from the first point.
                if (mPlayRunnbale.isPlay) {
                    pausePlayHis();
                } else {
                    startPlayHis();
                }
                break;
            case R.id.show_calendar_rl:
                if(mCalendarView.isShowing()){
                    mCalendarView.dismiss();
                }else{
                    mCalendarView.showAsDropDown(v);
                }
                break;
            //k01s轨迹
            case R.id.track_open_main_listview:
                if (getActivity() != null) {
                    ((MainTabActivity) getActivity()).showListView();
                }
                break;
            case R.id.track_history_layout:
                // Entering history clears the live marker and queries the selected day; any list
                // already held is drawn at once and replaced when the answer arrives.
                mMapView.clear();
                resetMapLocations(mDate);
                if (mHisLocList != null && mHisLocList.size() != 0) {
                    mMapView.setHistoryPositionsLine(mHisLocList, true);
                }
                historyTitleRL.setVisibility(View.VISIBLE);
                historyAddressLine.setVisibility(View.VISIBLE);
                trackTitleInclude.setVisibility(View.GONE);
                trackBottomInclude.setVisibility(View.GONE);
                mMapView.requestLocation();
                break;
            // The Track button starts the loading pulse, then asks the server to close (0 with
            // CLOSEMODEL) when selected or to open (1 with OPENMODEL) when not.
            case R.id.track_tracking_fail_layout:
                trackTrackingFailLayout.setVisibility(View.GONE);
                trackTrackingLoadingLayout.setVisibility(View.VISIBLE);
                trackHandRefreshLayout.setClickable(false);
                mScaleX.start();
                mScaleY.start();
                mAlpha.start();
                SWHttpApi.trackTracking(mCallback, currentUser.getId(),
                        currentHolder.getHolderId(),
                        trackTrackingFailLayout.isSelected() ? 0 : 1, trackTrackingFailLayout.isSelected() ? CLOSEMODEL : OPENMODEL);
                break;

            case R.id.track_show_countdown_Linearlayout:
                // The countdown tap always asks the server to close tracking.
                SWHttpApi.trackTracking(mCallback, currentUser.getId(),
                        currentHolder.getHolderId(), 0, CLOSEMODEL);
                break;
            case R.id.act_map_btn_maptype:
                // Flips between satellite and normal map and swaps the layer icon to match.
                if (mMapView.isSatelliteMap()) {
                    ivMapLayers.setImageResource(R.drawable.map_icon_layer_normal);
                    mMapView.setMapType(false);
                } else {
                    ivMapLayers.setImageResource(R.drawable.map_icon_layer_weixin);
                    mMapView.setMapType(true);
                }
                break;
        }
    }
    private void refreshHolderLocation() {
        // Gen2 devices are asked for their last location directly. Others need a SIM number,
        // because the request only fetches a code that onApiResult then sends to that number by
        // SMS. currentHolder must not be null on either path.
        if (App.isGen2(currentHolder.getDevicetype())) {
            if (currentUser != null) {
                SWHttpApi.getBaby2LastLoc(mCallback, currentUser.getId(), currentHolder.getHolderId());
            }
        } else {
            if (TextUtils.isEmpty(currentHolder.getSim())) {
                ToastUtil.show(mContext, getString(R.string.home_no_phone));
            } else {
                if (currentUser != null) {
                    SWHttpApi.getLocationCode(mCallback, currentUser.getId());
                }
            }
        }
    }

    /**
     * api请求时调用
     */
    public void onApiResult(boolean success, final String code,
                            final ApiEnum apiAction, final ReturnBean<?> data, final Object tag) {
        // A Long tag is stored; any other tag type fails the cast, is logged and leaves the
        // previous value in place.
        if (tag != null) {
            try {
                mTrackOpenTrackingTag = (Long) tag;
            } catch (Exception e) {
                LogUtils.e("Exception == " + e.toString());
            }
        }
        // Success first dismisses any progress HUD.
        if (success) {
            ProgressHUD.dismissProgress(mContext);
            switch (apiAction) {
                case GET_LOCATION_CODE: {
                    String message = (String) data.getObject();
                    if (currentUser == null || currentHolder == null) {
                        App.showAddCapsule(mContext);
                        break;
                    }
                    // The returned code is joined into an SMS body: a code C becomes
                    // C,u_sms_nowpos, followed by the user's mobile number after
                    // CommonUtils.respaceJtoA.
                    StringBuilder sb = new StringBuilder();
                    sb.append(message);
                    sb.append(",u_sms_nowpos,");
                    sb.append(CommonUtils.respaceJtoA(App.getUser(mContext).getMobile()));
                    ToastUtil.show(mContext, R.string.location_message_secend);
                    // The timestamp is written before the spinner starts so needLocaAnim can
                    // resume it with the right remaining time if the fragment is shown again.
                    Hawk.put("last_location_time_"
                            + currentHolder.getHolderId(), System.currentTimeMillis());
                    startLocaAnimation(0);
                    CommonUtils.sendSmsBySystemApp(mContext, currentHolder.getSim(),
                            sb.toString(), currentHolder.getChannelSms(), "定位");
                    break;
                }
                // Gen2 devices need no SMS, so only the timestamp and the spinner are set here.
                case BABY2_GET_LAST_LOC: {
                    if (currentUser == null || currentHolder == null) {
                        App.showAddCapsule(mContext);
                        break;
                    }
                    ToastUtil.show(mContext, R.string.location_message_secend);
                    Hawk.put("last_location_time_"
                            + currentHolder.getHolderId(), System.currentTimeMillis());
                    startLocaAnimation(0);
                    break;
                }
                case TRACK_TRACKING: {
                    // end jumps each pulse animator to its final value.
                    mScaleX.end();
                    mScaleY.end();
                    mAlpha.end();
                    // Tag OPENMODEL means tracking was opened; any other tag is handled as closed.
                    if (mTrackOpenTrackingTag == OPENMODEL) {
                        //自动
                        // onFinish zeroes tempCounts, restores the idle views and broadcasts
                        // track_refresh_map_close, so it runs before the countdown views are shown
                        // and the old progress does not carry into the new timer; the Track button
                        // it shows is hidden again, as the tap on it did.
                        if (mTrackTimer != null) {
                            mTrackTimer.onFinish();
                            mTrackTimer = null;
                            trackTrackingFailLayout.setVisibility(View.GONE);
                        }
                        trackTrackingFailLayout.setSelected(false);
                        LogUtils.e("track开启追踪模式");
                        trackTrackingLoadingLayout.setVisibility(View.GONE);
                        trackShowCountdownLinearLayout.setVisibility(View.VISIBLE);
                        trackShowCountdownRelativeLayout.setVisibility(View.VISIBLE);
                        trackShowCountdowImageview.setVisibility(View.VISIBLE);
                        trackShowCountdowProgress.setVisibility(View.VISIBLE);
                        trackHandRefreshImageview
                                .setBackgroundResource(R.drawable.track_hand_refresh_success);
                        trackTotalTime = ((TrackBean) data.getObject()).getTrackTime();
                        // getTrackTime is scaled by 1000: a track time of 360 gives maxValue
                        // 360000 and a TrackTimer of 360000 ms ticking every 1000 ms.
                        maxValue = trackTotalTime * 1000;
                        mTrackTimer = new TrackTimer(maxValue, 1000);
                        mTrackTimer.start();
                        // The open action goes out only after the new countdown has started.
                        Intent intent = new Intent();
                        intent.setAction("track_refresh_map_open");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else {
                        //手动
                        LogUtils.e("track关闭追踪模式");
                        trackTrackingFailLayout.setSelected(false);
                        // When a timer exists, its onFinish already broadcasts
                        // track_refresh_map_close, and the same action is sent again below.
                        if (mTrackTimer != null) {
                            mTrackTimer.onFinish();
                            mTrackTimer.cancel();
                        }
                        trackShowCountdownLinearLayout.setVisibility(View.GONE);
                        trackTrackingLoadingLayout.setVisibility(View.GONE);
                        trackTrackingFailLayout.setVisibility(View.VISIBLE);
                        trackHandRefreshImageview.setBackgroundResource(R.drawable.track_hand_refresh);
                        Intent intent = new Intent();
                        intent.setAction("track_refresh_map_close");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                    break;
                }
                case GET_HOLDER_POSITION:
                    // The answer is copied into mList with invalid points dropped.
                    List<HolderPositionDto> list = (List<HolderPositionDto>) data.getObject();
                    List<HolderPositionDto> mList = new ArrayList<>();
                    // An empty answer clears the map and bottom panel only while mHisLocList is
                    // empty.
                    if (list.size() == 0) {
                        if (mHisLocList.size() == 0) {
                            ToastUtil.show(mContext, R.string.home_return_position_empty);
                            mMapView.clear();
                            setBottomTextValue(null);
                        }
                    } else {
                        for (HolderPositionDto item : list) {
                            // Each point is stamped with the current holder's ID before filtering.
                            item.setHolderID(currentHolder.getHolderId());
                            boolean isGPS = "0".equals(item.getLocationMode());
                            //过滤经纬度
                            if ((item.getLatitude() > -90 && item.getLatitude() < 90)
                                    && (item.getLongitude() > -180 && item.getLongitude() < 180)
                                    && (item.getLatitude() != 0 && item.getLongitude() != 0)) {
                                // Kept points have latitude strictly inside ±90, longitude
                                // strictly inside ±180 and neither coordinate at 0, so (0, 12.5),
                                // which viewPosistion accepts, is dropped here.
                                mList.add(item);
                            }
                        }
                        // The filtered list is held as mHisLocList at once and handed to
                        // RemoveRepeatTask, which replaces mHisLocList again when it finishes.
                        mHisLocList = mList;
                        removeRepeatAndDisplayLocations(mHisLocList);
                        // The bottom panel shows the last point of the day, or no position when
                        // no point was kept.
                        setBottomTextValue(mHisLocList.isEmpty() ? null : mHisLocList.get(mHisLocList.size() - 1));
                    }
                    break;

            }
        } else {
            // Failures first reset the view for their action, then the shared handling below
            // reports the error.
            switch (apiAction) {
                // For a K01S the refresh layout becomes clickable again and the spinner stops as
                // failed.
                case BABY2_GET_LAST_LOC:
                    if (currentHolder != null) {
                        if (DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                            trackHandRefreshingProgressBar.setVisibility(View.VISIBLE);
                            trackHandRefreshLayout.setClickable(true);
                            stopLocAnimation(false);
                        }
                    }
                    break;
                // The Track button goes from loading back to idle, and the map is redrawn with the
                // phone's own location as a failed marker when one is known.
                case TRACK_TRACKING:
                    if (currentHolder != null && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                        mScaleX.end();
                        mScaleY.end();
                        mAlpha.end();
                        trackTrackingLoadingLayout.setVisibility(View.GONE);
                        trackTrackingFailLayout.setVisibility(View.VISIBLE);
                        trackTrackingFailLayout.setSelected(false);
                        trackHandRefreshLayout.setClickable(true);
                        mMapView.clear();
                        mMapView.setInfoWindowAdapter(new MapPopviewAdapter(getContext(), null, mLocationTime, true));
                        //最后位置
                        Location currentLocation = LocationCurrentPositionUtil.getCurrentPosion(mContext) ;
                        if(currentLocation != null){
                            LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                            mMapView.setInfoWindowAdapter(new MapPopviewAdapter(getContext(), null, null, false));
                            mMapView.setOnInfoWindowClickListener(this);
                            mMapView.showTrackPosistionFailedWithoutRadius(currentHolder,latLng);
                        }
                    }
                    break;
                case GET_HOLDER_POSITION:
                    // A failed history query clears the map only when no points are held.
                    if (mHisLocList != null && mHisLocList.size() == 0) {
                        ToastUtil.show(mContext, R.string.home_return_position_empty);
                        mMapView.clear();
                    }
                    break;
            }
            // A failure without data, as from onFailure in mCallback, shows a generic network
            // error.
            if (data == null) {
                ToastUtil.show(mContext, getResources().getString(R.string.unknown_network_error));
            } else {
                // 40102 is handled as an expired token and sends the user back to login.
                if ("40102".equals(data.getCode())) {// token失效
                    ToastUtil.show(mContext, getResources().getString(R.string.invalid_token));
                    App.exitToLogin(getActivity());
                } else if ("40406".equals(data.getCode()) && DeviceType.DEVICE_K01S.equals(currentHolder.getDevicetype())) {
                    // 40406 for a K01S redraws the live position and resets the refresh icon
                    // before showing the server message.
                    mMapView.clear();
                    viewPosistion();
                    trackHandRefreshImageview
                            .setBackgroundResource(R.drawable.track_hand_refresh);
                    ToastUtil.show(mContext, data.getMessage());
                } else {
                    // Other codes show the server message when there is one.
                    if (data.getMessage() != null) {
                        ToastUtil.show(mContext, data.getMessage());
                    }

                }
            }
        }
    }
    /**
     * 曾咯反编码获取地址信息
     *
     * @param tv_Adress
     * @param data
     */
    private void setShowAdress(final TextView tv_Adress, final HolderPositionDto data) {
        // The one-element array lets the worker thread hand its result to the UI runnable.
        final String[] mFinalAddressText = {""};
        //过滤经纬度
        if ((data.getLatitude() > -90 && data.getLatitude() < 90)
                && (data.getLongitude() > -180 && data.getLongitude() < 180)) {
            // Geocoder.getFromLocation blocks, so it runs on a new thread; coordinates of 0 are
            // not excluded here, unlike in setShowGeocoderAdress.
            Thread run = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Geocoder geoCoder = new Geocoder(mContext);
                        String addressText = "";
                        List<Address> address = geoCoder
                                .getFromLocation(data.getLatitude(),
                                        data.getLongitude(), 1);
                        if (address != null && !address.isEmpty()) {
                            Address adressResult = address.get(0);
                            // The lines of the first result are joined with a newline between
                            // each, so lines A and B give A, newline, B.
                            for (int i = 0; i <= adressResult.getMaxAddressLineIndex(); i++) {
                                addressText += (i == 0) ? adressResult
                                        .getAddressLine(i) : "\n"
                                        + adressResult.getAddressLine(i);
                            }
                            mFinalAddressText[0] = addressText;
                        }
                        // The UI update is posted even without a result, so the text becomes
                        // empty; any exception, including one from a null activity, is swallowed
                        // and leaves the text unchanged.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_Adress.setText(mFinalAddressText[0]);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            run.start();
        }
    }
    /**
     * Switches to the K01S tracking panels; a null batteryLinear means the views are not injected
     * yet, and then nothing happens.
     */
    public void setTrackViewVisible() {
        if (batteryLinear != null) {
            batteryLinear.setVisibility(View.GONE);
            mapBottomBlueLinear.setVisibility(View.GONE);
            trackTitleInclude.setVisibility(View.VISIBLE);
            trackBottomInclude.setVisibility(View.VISIBLE);
            maskingLayer.setVisibility(View.GONE);
        }
    }
    /**
     * Reverse of setTrackViewVisible, also restoring the location icon that fits the mode.
     */
    public void setTrackViewGone() {
        if (batteryLinear != null) {
            batteryLinear.setVisibility(View.VISIBLE);
            mapBottomBlueLinear.setVisibility(View.VISIBLE);
            trackTitleInclude.setVisibility(View.GONE);
            trackBottomInclude.setVisibility(View.GONE);
            maskingLayer.setVisibility(View.VISIBLE);
            if(thumbnailFlag){
                ivLocation.setImageResource(R.drawable.icon_location_small);
            }else{
                ivLocation.setImageResource(R.drawable.icon_location);
            }
        }
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (currentHolder == null) {
            App.showAddCapsule(mContext);
            return;
        }
        // Opens the navigation dialog for lastPosition; nothing happens without a position or when
        // the fragment is detached.
        if (lastPosition != null && getActivity() != null) {
            NavigationDialog navigationDialog = new NavigationDialog(getActivity(), lastPosition);
            navigationDialog.show();
        }
    }
    public void setTrackTitleDetail(String headIconPath, String name, int signalLevel, int batteryLevel) {
        int defHead;
        // currentHolder must not be null. K7 devices use one default avatar; others use a neutral
        // one when sex is unknown, else a boy or girl avatar.
        if (App.isBabyK7(currentHolder.getDevicetype())) {
            defHead = R.drawable.avatar_2_def;
        } else {
            if (currentHolder.getSex() == null) {
                defHead = R.drawable.avatar_1_def;
            } else {
                defHead = currentHolder.isBoy() ?
                        R.drawable.avatar_1_holder_boy :
                        R.drawable.avatar_1_holder_girl;
            }
        }
        GlideUtil.showImage(getActivity(), headIconPath, trackHeadIcon, defHead);
        // A null name shows the fixed text Baby.
        if (name != null) {
            trackNameTV.setText(name);
        } else {
            trackNameTV.setText("Baby");
        }
        // Signal 0 means disconnected and hides the battery icon and time text; 1–25 is poor,
        // 26–50 general, and anything above reads as good, with the middle icon up to 75 and the
        // high icon beyond. Negative values fall into the poor branch.
        if (signalLevel == 0) {
            trackSignalImageView.setImageResource(R.drawable.track_disconnect);
            track01sName.setText(getString(R.string.track_signal_disconnect));
            trackBatteryImageView.setVisibility(View.INVISIBLE);
            trackCanUseTimeTV.setVisibility(View.INVISIBLE);

        } else if (signalLevel <= 25) {
            trackSignalImageView.setImageResource(R.drawable.track_signal_lower);
            track01sName.setText(getString(R.string.track_signal_poor));
        } else if (signalLevel > 25 && signalLevel <= 50) {
            trackSignalImageView.setImageResource(R.drawable.track_signal_low);
            track01sName.setText(getString(R.string.track_signal_general));
        } else if (signalLevel > 50 && signalLevel <= 75) {
            trackSignalImageView.setImageResource(R.drawable.track_signal_middle);
            track01sName.setText(getString(R.string.track_signal_good));
        } else {
            trackSignalImageView.setImageResource(R.drawable.track_signal_high);
            track01sName.setText(getString(R.string.track_signal_good));
        }
        // 0 picks the empty image, and 1–25, 26–50 and 51–75 the matching battery image. Every
        // other value, including those above 75, uses the full image.
        if (batteryLevel == 0) {
            trackBatteryImageView.setImageResource(R.drawable.track_battery_0);
            trackCanUseTimeTV.setText(getString(R.string.track_battery_0_20));
        } else if (batteryLevel > 0 && batteryLevel <= 25) {
            trackBatteryImageView.setImageResource(R.drawable.track_battery_25);
            trackCanUseTimeTV.setText(getString(R.string.track_battery_20_40));
        } else if (batteryLevel > 25 && batteryLevel <= 50) {
            trackBatteryImageView.setImageResource(R.drawable.track_battery_50);
            trackCanUseTimeTV.setText(getString(R.string.track_battery_40_60));
        } else if (batteryLevel > 50 && batteryLevel <= 75) {
            trackBatteryImageView.setImageResource(R.drawable.track_battery_75);
            trackCanUseTimeTV.setText(getString(R.string.track_battery_60_80));
        } else {
            trackBatteryImageView.setImageResource(R.drawable.track_battery_100);
            trackCanUseTimeTV.setText(getString(R.string.track_battery_80_100));
        }
    }
    public void setTrackName(String nickName, String imagePath) {
        // Returns quietly when called before onCreateView has injected the views.
        if (trackNameTV == null || trackHeadIcon == null) {
            return;
        }
        trackNameTV.setText(nickName);
        GlideUtil.showImage(getActivity(), imagePath, trackHeadIcon, R.drawable.logo);
    }
    @Override
    public void onDestroy() {
        // The map is destroyed here only if onDestroyView has not already done so and set it to
        // null.
        if (mMapView != null) {
            mMapView.onMapDestroy();
        }
        super.onDestroy();
        // Timer and dedupe task are stopped; clearing mRemoveRepeatTask also makes a running task
        // discard its result.
        if (mTrackTimer != null) {
            mTrackTimer.onFinish();
            mTrackTimer.cancel();
            mTrackTimer = null;
        }
        if (mRemoveRepeatTask != null) {
            mRemoveRepeatTask.cancel(true);
            mRemoveRepeatTask = null;
        }
    }
    /**
     * K01s页面
     * 初始化动画
     */
    private void initK01sAnimator() {
        // Scales between full and half size twice over three seconds while fading in from 0.6;
        // onClick starts all three animators and onApiResult ends them.
        mScaleX = ObjectAnimator.ofFloat(trackTrackingLoadingImageview,
                "scaleX", 1.0f, 0.5f, 1.0f, 0.5f);
        mScaleY = ObjectAnimator.ofFloat(trackTrackingLoadingImageview,
                "scaleY", 1.0f, 0.5f, 1.0f, 0.5f);
        mScaleX.setDuration(3000);
        mScaleY.setDuration(3000);
        mAlpha = ObjectAnimator.ofFloat(trackTrackingLoadingImageview,
                "alpha", 0.6f, 1.0f);
        mAlpha.setDuration(3000);
    }
    /**
     * 通过反编码服务获取K01定位信息
     *
     * @param lat
     * @param lng
     */
    private void getKo1sAddress(final double lat, final double lng) {
        final String[] mFinalAddressText = {""};
        //过滤经纬度
        if ((lat > -90 && lat < 90)
                && (lng > -180 && lng < 180)) {
            // Unlike setShowAdress, the marker is drawn even when geocoding fails, with an empty
            // address.
            Thread run = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Geocoder geoCoder = new Geocoder(mContext);
                        String addressText = "";
                        List<Address> address = geoCoder
                                .getFromLocation(lat,
                                        lng, 1);
                        if (address != null && !address.isEmpty()) {
                            Address adressResult = address.get(0);
                            for (int i = 0; i <= adressResult.getMaxAddressLineIndex(); i++) {
                                addressText += (i == 0) ? adressResult
                                        .getAddressLine(i) : "\n"
                                        + adressResult.getAddressLine(i);
                            }
                            mFinalAddressText[0] = addressText;
                        }
                    } catch (Exception e) {
                    }
                    // A failed lookup still draws the position, without an address.
                    try {
                        // This second try catches a null activity once the fragment has been
                        // detached.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been destroyed while the lookup ran.
                                if (mMapView == null) {
                                    return;
                                }
                                // lastPosition is read when the runnable runs on the UI thread,
                                // not when the lookup started.
                                mMapView.setInfoWindowAdapter(new MapPopviewAdapter(getContext(), mFinalAddressText[0], mLocationTime, true));
                                mMapView.showTrackPosistionWithoutRadius(currentHolder,lastPosition);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            run.start();
        }
    }
    /**
     * 请求指定日期的历史轨迹，结果在onApiResult中异步返回
     *
     * @param holder
     * @param day
     */
    private List<HolderPositionDto> queryLocList(HolderBean holder, Calendar day) {
        List<HolderPositionDto> list = new ArrayList<HolderPositionDto>();
        // Without a holder nothing is requested.
        if (holder == null) {
            return list;
        }
        // 查询所有历史轨迹后一次性把轨迹显示到地图上：默认是查询24小时内的轨迹
        // 0点开始
        day.set(Calendar.HOUR_OF_DAY, 0);
        // The day is cut to local midnight: for a day D at 15:20 the query runs from D 00:00:00 to
        // the next day's 00:00:00; day is changed in place.
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        //  取到0点的时间戳
        String finalStart = YMDHMS.format(day.getTime());
        // 次日0点结束
        day.add(Calendar.DAY_OF_YEAR, 1);
        // 取到次日0点的时间戳
        String finalEnd = YMDHMS.format(day.getTime());
        // 定位
        User user = App.getUser(mContext);
        // Uses the logged-in user's mobile from App.getUser; the answer arrives as
        // GET_HOLDER_POSITION in onApiResult.
        SWHttpApi.getHolderPositionList(mCallback, user.getMobile(),
                holder.getHolderId(), finalStart, finalEnd, currentHolder);
        // The returned list is a new empty one; callers get the points only through the callback.
        return new ArrayList<HolderPositionDto>();
    }

    /**
     * 返回日期比当前日期的天数 0代表是当天 负数是前几天
     */
    private int compareToady(Date date) {
        // 1 stands for a date after today and is returned unchanged.
        int returnValue = 1;
        Calendar mNowcal = GregorianCalendar.getInstance();
        Calendar mOldcal = GregorianCalendar.getInstance();
        mOldcal.setTimeInMillis(date.getTime());
        // Same year and day of year gives 0.
        if (mNowcal.get(Calendar.YEAR) == mOldcal.get(Calendar.YEAR)
                && mNowcal.get(Calendar.DAY_OF_YEAR) == mOldcal
                .get(Calendar.DAY_OF_YEAR)) {
            returnValue = 0;
        } else {
            // A later year, or the same year with a later day of year, returns 1.
            if (!(mNowcal.get(Calendar.YEAR) >= mOldcal.get(Calendar.YEAR) && (mNowcal
                    .get(Calendar.YEAR) != mOldcal.get(Calendar.YEAR) ||
                    mNowcal.get(Calendar.DAY_OF_YEAR) >= mOldcal
                            .get(Calendar.DAY_OF_YEAR)))) {
                return returnValue;
            }
            // Both calendars are set to midnight so the difference is whole days: a date three
            // calendar days back gives -3.
            mNowcal.set(Calendar.HOUR_OF_DAY, 0);
            mNowcal.set(Calendar.MINUTE, 0);
            mNowcal.set(Calendar.SECOND, 0);
            mNowcal.set(Calendar.MILLISECOND, 0);
            mOldcal.set(Calendar.HOUR_OF_DAY, 0);
            mOldcal.set(Calendar.MINUTE, 0);
            mOldcal.set(Calendar.SECOND, 0);
            mOldcal.set(Calendar.MILLISECOND, 0);
            returnValue = -(int) ((mNowcal.getTimeInMillis() - mOldcal
                    .getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
        }
        return returnValue;
    }

    /**
     * 后台遍历全部坐标，完成后抽稀并显示到地图上
     */
    class RemoveRepeatTask extends
            AsyncTask<List<HolderPositionDto>, Integer, List<HolderPositionDto>> {
        @Override
        protected List<HolderPositionDto> doInBackground(List<HolderPositionDto>... params) {
            List<HolderPositionDto> list = params[0];
            List<HolderPositionDto> nlist = new ArrayList<HolderPositionDto>();
            HolderPositionDto previous = null;
            for (HolderPositionDto cur : list) {
                // The task checks on each point whether it is still the current one; a newer task
                // or onDestroy replacing the field makes it stop with null.
                if (RemoveRepeatTask.this != mRemoveRepeatTask) {
                    // 被取消了
                    return null;
                }
                // Every point is appended in order, so the result holds the same points as the
                // input.
                if (previous != null && !"0".equals(cur.getLocationMode())) {
                    getDistance(
                            new LatLng(cur.getLatitude(), cur.getLongitude()),
                            new LatLng(previous.getLatitude(), previous.getLongitude()));
                    nlist.add(cur);
                } else {
                    nlist.add(cur);
                }
                previous = cur;
            }

            return nlist;
        }

        @Override
        protected void onPostExecute(List<HolderPositionDto> nlist) {
            // The same identity check runs on the main thread, so a task replaced after finishing
            // its loop still leaves mHisLocList alone.
            if (RemoveRepeatTask.this == mRemoveRepeatTask && nlist != null) {
                // 防止onPostExecute, 才调用onCancel
                if (nlist.size() > 1) {
                    // With two or more points the list passes through
                    // DouglasPeuckerUtil.getFilterList and the play button is enabled; with one or
                    // none it shows its end state.
                    mHisLocList = DouglasPeuckerUtil.getFilterList(nlist);
                    //有历史轨迹、成功提示播放
                    playHistoty.setImageResource(R.drawable.play_start);
                    playStatus.setText(getString(R.string.play_status_start));
                    playStatus.setTextColor(Color.parseColor("#78849e"));
                } else {
                    mHisLocList = nlist;
                    //无历史轨迹，播放和提示不可用
                    playHistoty.setImageResource(R.drawable.play_end);
                    playStatus.setText(getString(R.string.play_status_end));
                    playStatus.setTextColor(Color.parseColor("#818181"));
                }
                // The whole day is drawn with SHOW_ALL_POSITION in place of a step index; mContext
                // must be a MainTabActivity for this cast.
                mMapView.setHistoryPositions(currentHolder, false, mHisLocList, true, (MainTabActivity) mContext,SHOW_ALL_POSITION);
            }
        }

    }
    //计算两点间的直线距离，单位：米
    public static double getDistance(LatLng p1, LatLng p2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(p1.latitude, p1.longitude,
                p2.latitude, p2.longitude,
                results);
        return results[0];
    }
    /**
     * 曾咯反编码获取地址信息
     *
     * @param tv_Adress
     * @param data
     */
    private void setShowGeocoderAdress(final TextView tv_Adress,
                                       final HolderPositionDto data) {
        // Stricter than setShowAdress: a coordinate at 0 skips the lookup, and the text is
        // replaced only when an address was found.
        final String[] mFinalAddressText = {""};
        // 过滤经纬度
        if ((data.getLatitude() > -90 && data.getLatitude() < 90)
                && (data.getLongitude() > -180 && data.getLongitude() < 180)
                && (data.getLatitude() != 0 && data.getLongitude() != 0)) {

            Thread run = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Geocoder geoCoder = new Geocoder(mContext);
                        String addressText = "";
                        List<Address> address = geoCoder.getFromLocation(
                                data.getLatitude(), data.getLongitude(), 1);
                        if (address != null && !address.isEmpty()) {
                            Address adressResult = address.get(0);
                            for (int i = 0; i <= adressResult
                                    .getMaxAddressLineIndex(); i++) {
                                addressText += (i == 0) ? adressResult
                                        .getAddressLine(i) : "\n"
                                        + adressResult.getAddressLine(i);
                            }
                            mFinalAddressText[0] = addressText;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_Adress.setText(mFinalAddressText[0]);

                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            });
            run.start();
        }
    }
    @Override
    public void onDismiss() {

    }
    @Override
    public void OnItemClick(Date date) {
        int compareToady = compareToady(date);
        // Accepts today and the 59 days before it; future dates, which give 1, and older ones are
        // ignored without feedback.
        if (compareToady < 1 && compareToady > -60) {

            // 在这里进行数据的获取并显示
            if (
                    CommonUtils.getNowDateYMD(date).equals(
                    CommonUtils.getNowDateYMD(new Date())
                    )
            ) {
                // The title reads today when the picked date formats the same as now through
                // getNowDateYMD.
                setTitle(R.string.home_today);
            } else {
                setTitle(CommonUtils.getNowDateYMD(date));
            }
            // mDate changes before resetMapLocations so later pauses and replays reload this day.
            mDate = date;
            resetMapLocations(date);
        }
    }
    /**
     * Null titles and a resource ID of 0 are ignored, as is a call before the calendar text view
     * exists.
     */
    protected final void setTitle(String title) {
        if (title != null && calendarTime != null) {
            calendarTime.setText(title);
        }
    }
    public final void setTitle(int titleId) {
        if (titleId != 0 && calendarTime != null) {
            calendarTime.setText(titleId);
        }
    }
    /**
     * 处理历史轨迹查询地图方式的显示 1.添加标记,单开进程去除历史重复的数据 2.选择日期后更新显示轨迹、地址、定位方式等数据
     *
     * @param date
     */
    private void resetMapLocations(Date date) {
        // The query is sent first, then playback is stopped at index 0 and the button set back to
        // play.
        initBeforeDeviceLocations(currentHolder, date);
        // 重新开始历史轨迹播放
        mPlayRunnbale.index = 0;
        mPlayRunnbale.isPlay = false;
        // Removing the queued step stops a running playback from advancing over the old list.
        playHistoty.removeCallbacks(mPlayRunnbale);
        playHistoty.setImageResource(R.drawable.play_start);
        playStatus.setText(getString(R.string.play_status_start));
        mCalendarView.dismiss();
    }

    /**
     * 初始化查询显示轨迹
     *
     * @param holder
     * @param date
     */

    private void initBeforeDeviceLocations(HolderBean holder,
                                           Date date) {
        // 设置bottom
        Calendar mCal = GregorianCalendar.getInstance();
        // queryLocList only sends the request and returns an empty list, so this clears the bottom
        // panel; the points and their bottom text come later from onApiResult.
        mCal.setTime(date);

        mHisLocList = queryLocList(holder, mCal);
        if (mHisLocList.size() > 0) {
            removeRepeatAndDisplayLocations(mHisLocList);
            setBottomTextValue(mHisLocList.get(mHisLocList.size() - 1));
        } else {
            setBottomTextValue(null);
        }
    }

    /**
     * 过滤好相同的轨迹
     */
    private void removeRepeatAndDisplayLocations(List<HolderPositionDto> list) {
        // The older task is cancelled and replaced; its identity checks then make it drop its
        // result.
        if (mRemoveRepeatTask != null) {
            mRemoveRepeatTask.cancel(true);
            mRemoveRepeatTask = null;
        }
        mRemoveRepeatTask = new RemoveRepeatTask();
        mRemoveRepeatTask.execute(list);
    }
    private void setBottomTextValue(HolderPositionDto point) {
        // A point without an address is geocoded in the background; null shows placeholder text.
        if (point != null) {
            // 坐标反编码转换成地址
            String address = point.getAddress();
            if (address != null && point.getAddress().length() != 0) {
                mTvAdress.setText(point.getAddress());
            } else {
                setShowGeocoderAdress(mTvAdress, point);
            }
            String locationMode;
            // getLocationMode must not be null here; the labels follow initData, with 0 and 1
            // having their own and any other value getting location_wifi.
            if (point.getLocationMode().equals("0")) {
                locationMode = getString(R.string.location_jqdw);
            } else if (point.getLocationMode().equals("1")) {
                locationMode = getString(R.string.location_mhdw);
            } else {
                locationMode = getString(R.string.location_wifi);
            }
            // setTextView writes the point's formatted date, and the mode label is then appended
            // after a space.
            CommonUtils.setTextView(mTvLocation, point.getDate(), mContext);
            mTvLocation.setText(mTvLocation.getText().toString() + " " + locationMode);
        } else {
            mTvAdress.setText(R.string.map_no_adress);
            mTvLocation.setText(R.string.map_no_battery);
        }
    }
    @Override
    public void onClickPos(HolderPositionDto item) {
        // HistoryInterface callback: the given point changes only the bottom panel.
        setBottomTextValue(item);
    }
    private void resetPlayHis() {
        mPlayRunnbale.reset();

    }
    /**
     * 暂停播放历史轨迹
     */
    private void pausePlayHis() {
        // reset reloads the day and puts index back to 0, so playing after a pause starts from the
        // first point.
        mPlayRunnbale.reset();
        playHistoty.setImageResource(R.drawable.play_start);
        playStatus
                .setText(getString(R.string.play_status_start));
    }
    /**
     * 开始播放历史轨迹,播放间隔：2s
     */
    private void startPlayHis() {
        // mHisLocList must not be null here; an empty day clears the map and reports no positions.
        if (mHisLocList.size() == 0) {
            ToastUtil.show(mContext, R.string.home_return_position_empty);
            mMapView.clear();
            return;
        }
        // 如果播放完成后再点击则从头开始
        if (mPlayRunnbale.index >= mHisLocList.size()) {
            // An index beyond the list, as after mHisLocList was replaced by a shorter list,
            // starts over at 0.
            mPlayRunnbale.index = 0;
        }
        // The first step runs at once on the calling thread; later steps are posted every
        // PLAY_LOC_DELAY.
        mPlayRunnbale.run();
        playHistoty.setImageResource(R.drawable.play_time_out);
        playStatus.setText(getString(R.string.play_status_time_out));
    }
    /**
     * 历史轨迹播放
     */
    class PlayRunnable implements Runnable {
        /**
         * Next point to draw; isPlay below tells the play button whether to pause or start.
         */
        int index;
        boolean isPlay;

        @Override
        public void run() {
            // isPlay is set before the null check, so a run with no list still reads as playing
            // until reset or clearSelf.
            isPlay = true;
            if (mHisLocList == null) {
                return;
            }
            // With three points, runs draw index 0, 1 and 2 two seconds apart, and the fourth run,
            // two seconds later, takes the else branch.
            if (index < mHisLocList.size()) {
                playIndex = index;
                mMapView.setHistoryPositions(currentHolder, true, mHisLocList, true, (MainTabActivity) mContext, playIndex);
                setBottomTextValue(mHisLocList.get(index));
                index++;
                // Posting through playHistoty lets removeCallbacks on that same view stop the next
                // step.
                playHistoty.postDelayed(this, PLAY_LOC_DELAY);
            } else {
                // 重新开始
                resetPlayHis();
                // The end of the list resets through resetPlayHis, which reloads the day and sets
                // index to 0, then shows the finished message.
                ToastUtil.show(mContext, R.string.home_player_finish);

            }


        }

        /**
         * 重置播放状态
         */
        public void reset() {
            playHistoty.removeCallbacks(this);
            isPlay = false;
            resetMapLocations(mDate);
        }

        /**
         * Stops playback without reloading the day, for onPause; index goes back to 0 and the
         * calendar closes.
         */
        public void clearSelf() {
            playHistoty.removeCallbacks(this);
            isPlay = false;
            mPlayRunnbale.index = 0;
            mPlayRunnbale.isPlay = false;
            playHistoty.removeCallbacks(mPlayRunnbale);
            mCalendarView.dismiss();
        }
    }

    /**
     * 动画结束后重新开始
     */
    private class ReStartAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            animation.reset();
            animation.setAnimationListener(new ReStartAnimationListener());
            animation.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Countdown for tracking mode built in onApiResult; onFinish runs both on expiry and when
     * other code stops tracking early, before cancel.
     */
    public class TrackTimer extends CountDownTimer {
        /**
         * initialize A CountDownTimer with specified time interval.
         *
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done
         *                          and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TrackTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // tempCounts grows by 1000 per tick instead of being read from millisUntilFinished,
            // and the ring shows it as a share of maxValue.
            tempCounts += 1000;
            trackShowCountdowProgress.setCurrentAngle(tempCounts, maxValue);
            // Minutes left, rounded up: 359000 ms gives 359 / 60 = 5, plus 1 is 6; 59000 ms gives
            // 0, plus 1 is 1.
            trackShowCountdownText
                    .setText(String.valueOf(((int) millisUntilFinished / 1000 / 60 + 1)));
        }

        @Override
        public void onFinish() {
            //时间到发送关闭TRACK广播并且UI动画改变
            tempCounts = 0;
            // Expiry hides the countdown, shows the Track button again, makes manual refresh
            // clickable and resets the refresh icon before broadcasting the close action.
            trackShowCountdownLinearLayout.setVisibility(View.GONE);
            trackTrackingFailLayout.setVisibility(View.VISIBLE);
            trackHandRefreshLayout.setClickable(true);
            Intent intent = new Intent();
            trackHandRefreshImageview
                    .setBackgroundResource(R.drawable.track_hand_refresh);
            intent.setAction("track_refresh_map_close");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }
}
