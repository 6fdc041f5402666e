/*
 * Hosts the main tabbed screen: a home, message, chat and settings fragment share one content
 * frame, and a right sliding menu lists the user's holders. Startup reads the signed-in user,
 * fetches the holder list and update info over SWHttpApi, and their results return through
 * onApiResult. The current holder lives in mCurrentHolder and in DBAdapter, and setCurrentHolder
 * pushes each change to every added tab fragment, the tab bar and the toolbar. Radio checks drive
 * onCheckedChanged, which swaps fragments through switchContent and remembers the previous tab.
 * Broadcasts, push intents and a left swipe gesture feed the same paths.
 */
package com.brasavel.capsule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orhanobut.hawk.Hawk;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseSlidingActivity;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.CheckUpdateBean;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.fcm.MyFirebaseMessagingService;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.chat.ChatFragment;
import com.brasavel.capsule.ui.map.MapInterface;
import com.brasavel.capsule.ui.msg.MessageFrag;
import com.brasavel.capsule.ui.setting.SettingFrag;
import com.brasavel.capsule.ui.setting.SystemSettingsActivity;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.DownloadManager;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.NavagationBarUtil;
import com.brasavel.utils.ScreenUtils;
import com.brasavel.utils.StatusBarColorUtils;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.slidingmenu.lib.SlidingMenu;
import com.brasavel.zxing.CaptureActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity extends BaseSlidingActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SlidingMenu.OnClosedListener,
        SlidingMenu.OnOpenedListener, MapInterface.HistoryInterface {
    public static final String TAG = MainTabActivity.class.getSimpleName();

    /**
     * Fragment tags by tab index. The index passed to switchContent must match this order, and
     * setCurrentHolder looks fragments up by these tags. Every fragment added under them must
     * implement UpdateAble.
     */
    private static final String[] tags = {"home", "msg", "chat", "setting"};
    /**
     * mPrevFrag is saved on each tab change so gotoPrevFragment can return when a tab becomes
     * unavailable for the new holder.
     */
    private LazyFragment mPrevFrag, mCurrentFrag;
    private FragmentManager fm;
    private MainContentFrag mainFragment;
    private MessageFrag msgFragment;
    private SettingFrag settingFragment;
    private ChatFragment chatFragment;
    private String mAppVersion;


    @ViewInject(R.id.rbHome)
    private RadioButton rbHome;
    @ViewInject(R.id.rbMsg)
    private RadioButton rbMsg;
    @ViewInject(R.id.rbChat)
    private RadioButton rbChat;

    @ViewInject(R.id.rbSetting)
    private RadioButton rbSetting;
    @ViewInject(R.id.ivUnreadChatMsg)
    private ImageView ivUnreadChatMsg;
    @ViewInject(R.id.ivUnreadSysMsg)
    private ImageView ivUnreadSysMsg;
    @ViewInject(R.id.act_abs_btn_left)
    private ImageView mLeftBtn;

    @ViewInject(R.id.act_maintab_radiogroup)
    private RadioGroup mRadioGroup;

    private ListView mRightMenuLv;
    private RightMenuAdapter mRightMenuAdapter;

    private SlidingMenu mSlidingMenu;
    private User currentUser;
    private String refreshedToken;
    /**
     * The selected holder. setCurrentHolder replaces it, and DBAdapter keeps a copy.
     */
    private HolderBean mCurrentHolder;

    /**
     * Swipe-detection state for dispatchTouchEvent. The tracker is obtained on DOWN and recycled
     * on UP, and the speeds are in pixels per second.
     */
    private VelocityTracker mTracker;
    private float xSpeed;
    private float ySpeed;
    private float startX = 0;
    private float endX = 0;
    private float startY = 0;
    private float endY = 0;
    /**
     * Used by onClosed to restore the right top-bar colour, because the settings tab uses a
     * different one.
     */
    private boolean isSelectedSettingFragment;

    public HolderBean getmCurrentHolder() {
        return mCurrentHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHead(R.layout.act_maintab, R.string.Home, R.drawable.map_head_boy, this);
        // A pending FCM token is stored in Hawk until the server accepts it. onApiResult deletes
        // it on success, so it is resent on each start until then.
        refreshedToken = Hawk.get(MyFirebaseMessagingService.REFRESHED_TOKEN, null);
        if(null != refreshedToken){
            postFCMToken();
        }

        ViewUtils.inject(this);

        mRightImgBtn.setVisibility(View.VISIBLE);
        mRightImgBtn.setImageResource(R.drawable.icon_toolbar_menu);
        mRightTextBtn.setVisibility(View.GONE);

        currentUser = App.getUser(this);

        // finish() only schedules the close and the rest of onCreate still runs. That is why the
        // API calls below check the user for null again.
        if (currentUser != null) {
            FirebaseMessaging.getInstance().subscribeToTopic(currentUser.getAlias() + "_ANDROID");
        } else {
            finish();
        }

        if (null != currentUser) {
            SWHttpApi.getHolderList(this, currentUser.getId());
            SWHttpApi.checkUpdate(this, CommonUtils.getVersionCode(this));
        }

        // fm must be set before setCurrentHolder and initView, which both look up or add fragments
        // through it.
        fm = getSupportFragmentManager();

        // Runs before the fragments exist, so no fragment is found by tag here. The tab and
        // toolbar visibility still follow the stored holder.
        setCurrentHolder(DBAdapter.getCurrentHolder(this));
        registerReceiver();
        initView();
        initEvent();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views and the first fragment are in place when the title and
        // avatar are set.
        updateToolbar();

    }

    private void initView() {

        if (NavagationBarUtil.checkDeviceHasNavigationBar(this)) {
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int naviHeight = NavagationBarUtil.getVirtualBarHeigh(this);
            rlp.setMargins(0, 0, 0, naviHeight);

        }

        // The four tab fragments are created once. Only home is added now, and the others are
        // added on first selection in switchContent.
        mainFragment = MainContentFrag.newInstance(mCurrentHolder, currentUser);
        msgFragment = MessageFrag.newInstance(mCurrentHolder);
        chatFragment = ChatFragment.newInstance(mCurrentHolder, currentUser);
        settingFragment = SettingFrag.newInstance(mCurrentHolder);

        mCurrentFrag = mainFragment;
        // Added under tags[0] so setCurrentHolder and switchContent can find it by tag.
        fm.beginTransaction().add(R.id.contentFrame, mCurrentFrag, tags[0])
                .commit();

        mLeftBtn.setImageResource(R.drawable.icon_main_tab_left);

        initSlidingMenu();
    }

    private void initEvent() {

        mRadioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is kept as the current one, so getIntent() returns it and not the launch
        // intent.
        setIntent(intent);
        handleStartIntent(intent);

    }

    private void handleStartIntent(Intent intent) {
        // holderId 0 means no holder was named, and the stored current holder is used.
        long holderId = intent.getLongExtra("holderId", 0);
        int cmd = intent.getIntExtra("cmd", 0);
        if (intent.getBooleanExtra("com.brasavel.capsule.REFRESH_DEVICE_LIST", false)) {
            SWHttpApi.getHolderList(this, currentUser.getId());
        }

        // needChange is false here so that a missing chat or message tab does not send the user
        // back to the previous tab. The code goes to the target tab below.
        setCurrentHolder(holderId > 0 ? DBAdapter.getHolderById(this, holderId)
                : DBAdapter.getCurrentHolder(this), false);
        // A count of 1 means the menu holds only the add row and no holders, so the list is
        // fetched again.
        if (mRightMenuAdapter.getCount() == 1) {
            SWHttpApi.getHolderList(this, currentUser.getId());
        }

        LazyFragment target = mainFragment;

        // cmd 2 opens chat. Commands that PushMessageData.isSaveMsg accepts open messages, and
        // everything else, including 0, opens home.
        if (cmd > 0) {
            Log.e(TAG, "handleStartIntent ");
            if (2 == cmd) {
                target = chatFragment;
            } else if (PushMessageData.isSaveMsg(cmd)) {
                target = msgFragment;
            }
        }
        gotoTargetFragment(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread dots may have changed while the screen was hidden, so they are recomputed on each
        // resume.
        resetUnreadMark();
        if (null != mCurrentFrag) {
            mCurrentFrag.setViewVisibleHint(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches registerReceiver in onCreate, so the receiver is released once with the
        // activity.
        unregisterReceiver(newReceiver);
        super.onDestroy();
    }

    private void initSlidingMenu() {
        setBehindContentView(R.layout.frag_rightmenu);
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setSlidingEnabled(true);
        mSlidingMenu.setTouchModeAbove(2);
        // The open menu leaves a 100dp strip of content visible. On a 1080px-wide screen where
        // 100dp is 300px, the offset is 780px.
        mSlidingMenu.setBehindOffset(ScreenUtils.getScreenWidth(this)
                - ScreenUtils.dpToPxInt(this, 100));
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.25f);
        mSlidingMenu.setFadeDegree(0.5f);
        mSlidingMenu.setMode(1);
        // The holder menu is the secondary menu, and its layout root is used directly as the
        // ListView.
        mSlidingMenu.setSecondaryMenu(R.layout.frag_rightmenu);
        mRightMenuLv = (ListView) mSlidingMenu.getSecondaryMenu();

        View padding = new View(this);
        padding.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(this, 50)));
        // Adds a 50dp blank header. It shifts every adapter row down by one list position, which
        // onItemClick undoes.
        mRightMenuLv.addHeaderView(padding);

        mRightMenuAdapter = new RightMenuAdapter();
        mRightMenuLv.setAdapter(mRightMenuAdapter);
        // The adapter also handles clicks, so row data and click mapping stay in one place.
        mRightMenuLv.setOnItemClickListener(mRightMenuAdapter);


        mSlidingMenu.setBackgroundResource(R.color.title_color);
        mSlidingMenu.setOnClosedListener(this);
        mSlidingMenu.setOnOpenedListener(this);

        mSlidingMenu
                .setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

                    @Override
                    public void transformCanvas(Canvas canvas, float percentOpen,
                                                float offset) {
                        // Grows the menu from 75% to full size as it opens. At percentOpen 0.5 the
                        // scale is 0.875.
                        float scale = (float) (percentOpen * 0.25 + 0.75); // 从 0.75->1, 0~1
                        canvas.scale(scale, scale, -canvas.getWidth() / 2,
                                canvas.getHeight() / 2);

                    }
                });

        mSlidingMenu
                .setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
                    @Override
                    public void transformCanvas(Canvas canvas, float percentOpen,
                                                float offset) {
                        // Shrinks the content from 100% to 85% as the menu opens, for example to
                        // 0.925 at half open. The pivot side follows the sign of offset, so the
                        // content shrinks toward the edge away from the menu.
                        float scale = ((float) (1 - percentOpen * 0.15)); // 从
                        // 1->0.85,0~1
                        if (offset < 0) {
                            canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
                        } else {
                            canvas.scale(scale, scale, canvas.getWidth(),
                                    canvas.getHeight() / 2);
                        }

                    }
                });
    }

    public void switchContent(LazyFragment from, LazyFragment to, int index) {
        // Does nothing when either fragment is missing or it is the same fragment, so reselecting
        // a tab causes no transaction.
        if (from == null || to == null || from == to) {
            return;
        }
        mCurrentFrag = to;
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments are hidden rather than replaced, so each keeps its views and state after the
        // first add.
        if (!to.isAdded()) {
            // 先hide掉当前的显示，在add下一个到Activity中
            transaction.hide(from).add(R.id.contentFrame, to, tags[index])
                    .commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
        // The visible hints let LazyFragment subclasses react to tab switches, which the hide and
        // show calls alone do not report.
        from.setViewVisibleHint(false);
        to.setViewVisibleHint(true);

    }

    /**
     * null means the request failed and local data is used, and an empty list means the account
     * has no holders. A non-empty list replaces the local table and keeps the earlier selection if
     * it is still present.
     */
    private void initDeviceList(List<HolderBean> list) {
        if (list != null) {

            if (list.size() == 0) {
                // With no holders left, local holders and unread state are wiped. The tab-new flag
                // is cleared first, while mCurrentHolder still gives a holder id.
                DBAdapter.deleteAllHolder(this);

                // The four credential values are read before deleteAll and written back after it,
                // so the wipe does not sign the user out.
                String token = Hawk.get("access_token", "YOUR_ACCESS_TOKEN");
                int version = Hawk.get("version", 0);
                String clientId = Hawk.get("client_id", "YOUR_CLIENT_ID");
                String oldPassword = Hawk.get("old_password");

                if(mCurrentHolder != null) {
                    NotificationCenter.setTabNew(this, 2, false, mCurrentHolder.getHolderId());
                }

                // clear local data but keep the credentials
                Hawk.deleteAll();
                // Sent between the wipe and the restore. The receiver recomputes the unread marks
                // from the cleared storage.
                sendBroadcast(new Intent("action_tab_new"));

                Hawk.put("access_token", token);
                Hawk.put("version", version);
                Hawk.put("client_id", clientId);
                Hawk.put("old_password", oldPassword);


                resetUnreadMark();
                updateToolbar();
                ivUnreadChatMsg.setVisibility(View.GONE);
                mainFragment.initPicLayout();

                // Leaves only the add row in the menu, and null then clears the selected holder
                // everywhere.
                mRightMenuAdapter.updateList(null);
                setCurrentHolder(null);
            } else {

                // Read before deleteAll, because deleting the table also deletes the stored
                // selection.
                HolderBean currentHolder = DBAdapter.getCurrentHolder(this);
                DBAdapter.deleteAllHolder(this);
                HolderBean local = null;
                if (currentHolder != null) {
                    // Matches by holder id so the same device stays selected after refresh. For
                    // example, with holders 7 and 9 and 9 selected before, 9 stays selected. If 9
                    // is gone, the first item is used.
                    for (HolderBean e : list) {
                        if (e.getHolderId() == currentHolder.getHolderId()) {
                            e.setSelect(1);
                            local = e;
                            break;
                        }
                    }
                }
                if (local == null) {
                    local = list.get(0);
                    local.setSelect(1);
                }

                DBAdapter.saveHolders(this, list);

                setCurrentHolder(local);
                mRightMenuAdapter.updateList(DBAdapter.getHolders(this));
            }
        } else {
            // On failure the previous local list is kept. With no local holder at all, the user is
            // sent to the add screen.
            HolderBean local = DBAdapter.getCurrentHolder(this);

            if (null == local) {
                startAddAct();
            } else {
                setCurrentHolder(local);
                mRightMenuAdapter.updateList(DBAdapter.getHolders(this));
            }

        }
    }

    /**
     * needChange defaults to true when no flag is passed. An identical holder, compared by its
     * JSON form, returns early and skips all refresh work. Two nulls do not return early.
     */
    private void setCurrentHolder(HolderBean holder, boolean... needChange) {
        if (holder != null && mCurrentHolder != null && (holder.toJson()).equals(mCurrentHolder.toJson())) {
            return;
        }
        mCurrentHolder = holder;

        boolean change = needChange != null && needChange.length > 0 ? needChange[0] : true;
        // Stored before the fragments are told, so anything they read from DBAdapter sees the new
        // holder.
        DBAdapter.setCurrentHolder(this, mCurrentHolder);
        for (int i = 0; i < tags.length; i++) {
            Fragment frag = fm.findFragmentByTag(tags[i]);
            if (frag != null) {
                ((UpdateAble) frag).onUpdate(holder);
            }
        }
        // With no holder the chat tab is hidden and the message tab is shown.
        boolean hasChat = false;
        boolean hasMsg = true;
        if (null != mCurrentHolder) {
            hasChat = App.hasChat(mCurrentHolder.getDevicetype());
            hasMsg = App.hasMsg(mCurrentHolder.getDevicetype());
        }
        if (hasChat) {
            findViewById(R.id.rbChat).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rbChat).setVisibility(View.GONE);
            findViewById(R.id.ivUnreadChatMsg).setVisibility(View.GONE);
        }

        if (hasMsg) {
            findViewById(R.id.rbMsg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rbMsg).setVisibility(View.GONE);
            findViewById(R.id.ivUnreadSysMsg).setVisibility(View.GONE);
        }
        // If the current tab is no longer offered for the new holder's device type, the previous
        // tab is selected instead.
        if (change && !hasChat && null != mCurrentFrag && mCurrentFrag instanceof ChatFragment) {
            gotoPrevFragment();
        } else if (change && !hasMsg) {
            if (null != mCurrentFrag && mCurrentFrag instanceof MessageFrag) {
                gotoPrevFragment();
            }
        }

        updateToolbar();

    }

    /**
     * Implemented by each tab fragment. onUpdate receives holder changes, and getTitleRes gives
     * the toolbar title, where a value of 0 or less means the holder name or app name is used.
     */
    public interface UpdateAble {
        void onUpdate(HolderBean holder);

        int getTitleRes();
    }

    public void updateToolbar() {
        mHeadImg.setVisibility(View.GONE);
        int resId = -1;
        // The title bar is hidden only on the home tab when the holder is a K01S device.
        if (null != mCurrentHolder && DeviceType.DEVICE_K01S.equals(mCurrentHolder.getDevicetype()) && (mCurrentFrag instanceof MainContentFrag)) {
            titleRelative.setVisibility(View.GONE);
        } else {
            titleRelative.setVisibility(View.VISIBLE);
        }
        // The left settings button shows only on the settings tab, or before any tab is set.
        if (null == mCurrentFrag || mCurrentFrag instanceof SettingFrag) {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setColorFilter(ContextCompat.getColor(this, R.color.black));
        } else {
            mLeftBtn.setVisibility(View.GONE);
        }

        String iconId = mCurrentHolder != null ? mCurrentHolder.getFullAvatar() : "";
        int defaultImage = 0;
        // Default avatar: BabyK7 devices and the no-holder case use the second default. Other
        // devices use the first default when sex is unset, otherwise a boy or girl image.
        if (mCurrentHolder != null && !App.isBabyK7(mCurrentHolder.getDevicetype())) {
            defaultImage = mCurrentHolder.getSex() == null ? R.drawable.avatar_1_def : mCurrentHolder.isBoy() ? R.drawable.avatar_1_holder_boy : R.drawable.avatar_1_holder_girl;
        } else {
            defaultImage = R.drawable.avatar_2_def;
        }
        GlideUtil.showImage(this, iconId, mRightImgBtn, defaultImage);

        // Title order is the fragment's own resource when it is above 0, then the holder name,
        // then the app name.
        resId = mCurrentFrag != null ? ((UpdateAble) mCurrentFrag).getTitleRes() : -1;

        if (resId > 0) {
            setTitle(resId);
        } else {
            if (mCurrentHolder != null) {
                setTitle(mCurrentHolder.getHolderName());
            } else {
                setTitle(R.string.app_name);
            }
        }
    }

    private void startAddAct() {
        startActivity(new Intent(MainTabActivity.this, CaptureActivity.class));

    }

    @Override
    public void onApiResult(boolean success, String msgError, ApiEnum ae,
                            ReturnBean<?> bean, Object extra) {
        if (success) {
            switch (ae) {
                case GET_HOLDER_LIST:
                    // The bean's object is cast without checks and is expected to be the holder
                    // list.
                    List<HolderBean> list = (List<HolderBean>) bean.getObject();
                    initDeviceList(list);
                    break;
                case CHECK_UPDATE:
                    // Returns when App.isDownload is set, so no update dialog is shown again.
                    if (bean == null || App.isDownload) {
                        return;
                    }
                    CheckUpdateBean cub = (CheckUpdateBean) bean.getObject();
                    // A status of 0 means there is nothing to offer. Any other status is passed on
                    // to the dialog.
                    if (cub == null || cub.getStatus() == 0) {
                        return;
                    }
                    DownloadManager dm = new DownloadManager(this, cub
                            .getDownload(), cub.getContent());
                    dm.showCheckDialog(cub.getStatus(), this);
                    break;
                case POST_fCM_REGISTID:
                    // The server accepted the token, so the stored copy is removed and onCreate
                    // will not resend it.
                    Hawk.delete(MyFirebaseMessagingService.REFRESHED_TOKEN);
                    break;
            }
        } else {
            switch (ae) {
                case GET_HOLDER_LIST:
                    // Falls back to local holders before reporting the error.
                    initDeviceList(null);
                    if (bean != null) {
                        String errorCode = bean.getCode();
                        // Error code 40102 shows the invalid-token message and sends the user back
                        // to login. Other codes show the server message.
                        if ("40102".equals(errorCode)) {
                            ToastUtil.show(MainTabActivity.this, getResources()
                                    .getString(R.string.invalid_token));
                            App.exitToLogin(MainTabActivity.this);
                        } else {
                            ProgressHUD.dismissProgress(MainTabActivity.this, false,
                                    bean.getMessage());
                        }
                    } else {
                        ProgressHUD.dismissProgress(MainTabActivity.this, false,
                                R.string.unknown_network_error);
                    }
                    break;
                case POST_fCM_REGISTID:
                    Log.i("FCM", " Error == " + msgError);
                    break;
            }
        }
    }

    /**
     * Backs the holder menu. Row 0 is always the add entry and rows 1 to n are the holders, so a
     * list of 3 holders gives a count of 4, and a null list gives a count of 1.
     */
    private class RightMenuAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private List<HolderBean> mHolderList;

        public void updateList(List<HolderBean> list) {
            mHolderList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHolderList != null ? mHolderList.size() + 1 : 1;
        }

        @Override
        public HolderBean getItem(int pos) {
            // The add row has no holder, so null is returned, and holder rows map to index pos -
            // 1.
            if (pos == 0) {
                return null;
            }
            return mHolderList.get(pos - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View v;
            final ViewHolder holder;
            // Rows are recycled through the ViewHolder tag. Every branch below therefore sets each
            // child's visibility again, so a reused row never keeps another row's state.
            if (convertView == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.listitem_rightmenu,
                        null);
                holder.nameTv = (TextView) v
                        .findViewById(R.id.frag_rightmenu_tv_name);
                holder.iconIv = (ImageView) v
                        .findViewById(R.id.frag_rightmenu_img_head);
                holder.iconAdd = (ImageView) v
                        .findViewById(R.id.frag_rightmenu_img_add);
                holder.ivIsread = (ImageView) v.findViewById(R.id.iv_isread);
                holder.rlImage = (RelativeLayout) v.findViewById(R.id.rl_image);
                holder.mView = v.findViewById(R.id.last_position_view);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            if (position == 0) {
                holder.iconAdd.setVisibility(View.VISIBLE);
                holder.ivIsread.setVisibility(View.GONE);
                holder.iconIv.setVisibility(View.GONE);
                holder.nameTv.setText(R.string.add_capsule);
                holder.rlImage.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.mView.setVisibility(View.GONE);
            } else {
                holder.iconAdd.setVisibility(View.GONE);
                holder.iconIv.setVisibility(View.VISIBLE);
                holder.mView.setVisibility(View.GONE);
                int icon = 0;
                HolderBean holderBean = getItem(position);

                holder.nameTv.setText(holderBean.getHolderName());

                String iconId = holderBean.getFullAvatar();

                if (App.isBabyK7(holderBean.getDevicetype())) {
                    icon = R.drawable.avatar_2_def;
                } else {
                    icon = holderBean.getSex() == null ? R.drawable.avatar_1_def : holderBean.isBoy() ? R.drawable.avatar_1_holder_boy : R.drawable.avatar_1_holder_girl;
                }
                GlideUtil.showImage(MainTabActivity.this, iconId, holder.iconIv, icon);

                // The selected holder's row gets the choice background, matched by holder id.
                if (mCurrentHolder != null && holderBean.getHolderId() == mCurrentHolder.getHolderId()) {
                    holder.rlImage.setBackgroundResource(R.drawable.listitem_choice_bg);
                } else {
                    holder.rlImage.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // The dot shows when the holder has stored push data or a new flag on tab 1 or tab
                // 2, the same test resetUnreadMark uses for other holders.
                if ((DBAdapter.countAllPushData(MainTabActivity.this, holderBean.getHolderId()) > 0l) ||
                        NotificationCenter.isTabNew(MainTabActivity.this, 1, holderBean.getHolderId())

                        || NotificationCenter.isTabNew(MainTabActivity.this, 2, holderBean.getHolderId())) {
                    holder.ivIsread.setVisibility(View.VISIBLE);
                } else {
                    holder.ivIsread.setVisibility(View.GONE);
                }
            }
            // The marker view shows only under the last holder row when there are two or more
            // holders. With 3 holders it shows on row 3.
            if (mHolderList != null && mHolderList.size() > 1) {
                if (position == mHolderList.size()) {
                    holder.mView.setVisibility(View.VISIBLE);
                } else {
                    holder.mView.setVisibility(View.GONE);
                }
            } else {
                holder.mView.setVisibility(View.GONE);
            }
            return v;
        }

        class ViewHolder {
            TextView nameTv;
            ImageView iconIv;
            ImageView iconAdd;
            ImageView ivIsread;
            RelativeLayout rlImage;
            View mView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Removes the header offset. The header is position 0 and gives -1, which is ignored.
            // The add row is position 1 and gives 0. Position 2 gives 1, and getItem(1) returns
            // the first holder.
            int pos = position - 1;
            if (pos == 0) {
                startAddAct();
            } else if (pos > 0) {
                HolderBean clickHolder = getItem(pos);
                // Clicking the holder already selected does nothing and leaves the menu open.
                if (mCurrentHolder != null && clickHolder != null && mCurrentHolder.getHolderId() != clickHolder.getHolderId()) {
                    setCurrentHolder(clickHolder);
                    resetUnreadMark();
                    // Closes the sliding menu after the switch.
                    showContent();
                }
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // One tracker is reused across gestures and cleared on each DOWN, and it is
                // recycled on UP.
                if (mTracker == null) {
                    mTracker = VelocityTracker.obtain();
                } else {
                    mTracker.clear();
                }
                mTracker.addMovement(ev);
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTracker.addMovement(ev);
                // Units of 1000 give the speed in pixels per second. Only the latest MOVE value is
                // kept for the check on UP.
                mTracker.computeCurrentVelocity(1000);
                xSpeed = (int) Math.abs(mTracker.getXVelocity());
                ySpeed = (int) Math.abs(mTracker.getYVelocity());

                break;
            case MotionEvent.ACTION_UP:
                if (mTracker != null) {
                    mTracker.recycle();
                    mTracker = null;
                }

                endX = ev.getX();
                endY = ev.getY();
                // A left swipe counts when it moves more than 50px left, drifts less than 150px
                // vertically and is faster than 100px/s. For example, 400 to 300 with 20px drift
                // at 500px/s opens the holder menu.
                if (startX - endX > 50 && Math.abs(startY - endY) < 150 && xSpeed > 100) {
                    // Messages and chat keep their own horizontal gestures, so the swipe is passed
                    // through there.
                    if (mCurrentFrag != null && (mCurrentFrag instanceof MessageFrag
                            || mCurrentFrag instanceof ChatFragment)) {
                        break;
                    }
                    if (mCurrentHolder != null && !DeviceType.DEVICE_K01S.equals(mCurrentHolder.getDevicetype())) {
                        findViewById(R.id.act_abs_btn_right).performClick();
                    }
                    // Consumes the UP event so the views below do not also handle it as a click.
                    return true;
                } else if (endX - startX > 50) {
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saved before the switch so gotoPrevFragment can return here.
        mPrevFrag = mCurrentFrag;
        switch (checkedId) {
            case R.id.rbHome:
                isSelectedSettingFragment = false;
                setTopBackgroudColor(true);
                // Arguments are set only while isPrepared() is false, so an existing fragment is
                // not given new arguments.
                if (!mainFragment.isPrepared()) {
                    Bundle args = new Bundle();
                    args.putSerializable("current_holder", mCurrentHolder);
                    args.putSerializable("current_user", currentUser);
                    mainFragment.setArguments(args);
                }
                switchContent(mPrevFrag, mainFragment, 0);

                break;

            case R.id.rbMsg:
                isSelectedSettingFragment = false;
                setTopBackgroudColor(true);
                // Tells the message screen to reload its data when it is shown.
                Extras.NEED_REFRESH = true;
                if (!msgFragment.isPrepared()) {
                    Bundle args = new Bundle();
                    args.putSerializable("current_holder", mCurrentHolder);
                    args.putSerializable("current_user", currentUser);
                    msgFragment.setArguments(args);
                }
                switchContent(mPrevFrag, msgFragment, 1);
                // Opening messages may clear unread state, so the dots are recomputed after the
                // switch.
                resetUnreadMark();

                break;
            case R.id.rbChat:
                isSelectedSettingFragment = false;
                setTopBackgroudColor(true);
                if (!chatFragment.isPrepared()) {
                    Bundle args = new Bundle();
                    args.putSerializable("current_holder", mCurrentHolder);
                    args.putSerializable("current_user", currentUser);
                    chatFragment.setArguments(args);
                }
                switchContent(mPrevFrag, chatFragment, 2);
                if (null != mCurrentFrag && mCurrentHolder != null) {
                    // Entering chat clears the chat new flag for the current holder before the
                    // dots are next recomputed.
                    NotificationCenter.setTabNew(this, 2, false, mCurrentHolder.getHolderId());
                }
                // Pushes the holder again, because the fragment may have been added after the last
                // setCurrentHolder.
                chatFragment.onUpdate(mCurrentHolder);
                break;

            case R.id.rbSetting:
                isSelectedSettingFragment = true;
                setTopBackgroudColor(false);
                if (!settingFragment.isPrepared()) {
                    Bundle args = new Bundle();
                    args.putSerializable("current_holder", mCurrentHolder);
                    args.putSerializable("current_user", currentUser);
                    settingFragment.setArguments(args);
                }
                switchContent(mPrevFrag, settingFragment, 3);
                // Refreshes this status each time the settings tab is shown.
                settingFragment.refreshFalloffStatus();
                break;

        }
        // Runs after every switch because the title, left button and title bar depend on the
        // current fragment.
        updateToolbar();
    }

    private BroadcastReceiver newReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_tab_new".equals(action)) {
                resetUnreadMark();
            } else if ("com.brasavel.capsule.REFRESH_DEVICE_LIST".equals(action)) {
                // Asks the server again, and the result arrives through onApiResult and
                // initDeviceList.
                SWHttpApi.getHolderList(MainTabActivity.this, currentUser.getId());
            } else if ("refresh_holder".equals(action)) {
                List<HolderBean> list = DBAdapter.getHolders(context);

                mRightMenuAdapter.updateList(list);

                // Reloads the selected holder from the database. If it is gone, the stored current
                // holder is used, and setCurrentHolder ignores it when its JSON is unchanged.
                HolderBean update = mCurrentHolder == null ? null : DBAdapter.getHolderById(context,
                        mCurrentHolder.getId());
                update = update == null ? DBAdapter.getCurrentHolder(context) : update;
                setCurrentHolder(update);

            } else if ("refresh_position".equals(action)) {
                HolderBean holder = (HolderBean) intent
                        .getSerializableExtra("current_holder");
                // Asks the home fragment to fetch the location of the holder carried in the
                // broadcast.
                if (mainFragment != null && holder != null) {
                    mainFragment.getLocation(holder.getDevicetype(), holder.getHolderId());
                }
            }
        }

    };

    /**
     * Works by checking a radio button, which fires onCheckedChanged to do the switch. If that
     * button is already checked, no change fires. null maps to home.
     */
    public void gotoTargetFragment(LazyFragment target) {
        if (target == null || target instanceof MainContentFrag) {
            rbHome.setChecked(true);
        } else if (target instanceof MessageFrag) {
            rbMsg.setChecked(true);
        } else if (target instanceof ChatFragment) {
            rbChat.setChecked(true);
        } else if (target instanceof SettingFrag) {
            rbSetting.setChecked(true);
        }
    }

    /**
     * Also used by setCurrentHolder when the current tab disappears for a new holder.
     */
    public void gotoPrevFragment() {
        gotoTargetFragment(mPrevFrag);
    }

    @OnClick({R.id.act_abs_btn_left, R.id.act_abs_btn_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_abs_btn_left:
                Intent intent = new Intent(this, SystemSettingsActivity.class);
                intent.putExtra("current_holder", mCurrentHolder);
                startActivity(intent);

                break;
            case R.id.act_abs_btn_right:
                // Redraws the menu rows so the unread dots and selection are current before it
                // opens.
                Extras.NEED_REFRESH = true;
                if (mRightMenuAdapter != null) {
                    mRightMenuAdapter.notifyDataSetChanged();
                }
                showSecondaryMenu();
                break;
        }
    }

    @Override
    public void onClickPos(HolderPositionDto position) {

    }

    @Override
    public void onClosed() {
        // Restores the normal top colour unless the settings tab is showing.
        setTopBackgroudColor(!isSelectedSettingFragment);
    }

    @Override
    public void onOpened() {
        StatusBarColorUtils.setMainActivityStatusBarColorTOGray(MainTabActivity.this);
    }

    /**
     * Lists the actions newReceiver handles or expects. It is called once from onCreate and undone
     * in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_position");
        filter.addAction("refresh_record");
        filter.addAction("refresh_holder");
        filter.addAction("com.brasavel.capsule.REFRESH_DEVICE_LIST");
        filter.addAction("action_tab_new");

        // Only senders that hold the app's own signature permission reach it: the app itself.
        registerReceiver(newReceiver, filter, "com.brasavel.capsule.permission.APP_BROADCAST", null);
    }

    /**
     * Sets the tab dots for the current holder. It then shows mUnreadFlag if any other holder has
     * unread chat, push data or a tab-1 flag.
     */
    private void resetUnreadMark() {
        boolean unReadSystem = false;
        boolean unReadChat = false, hasMsg = true;
        if (mCurrentHolder != null) {
            unReadChat = NotificationCenter.isTabNew(this, 2,
                    mCurrentHolder.getHolderId());
            unReadSystem = DBAdapter.countAllPushData(this,mCurrentHolder.getHolderId()) > 0l ||
                    NotificationCenter.isTabNew(this, 1, mCurrentHolder.getHolderId());
            ivUnreadChatMsg.setVisibility(unReadChat ? View.VISIBLE : View.GONE);
            ivUnreadSysMsg.setVisibility(unReadSystem ? View.VISIBLE : View.GONE);
        }
        List<HolderBean> ls = DBAdapter.getHolders(this);
        boolean has = false;
        if (ls != null && !ls.isEmpty()) {
            for (HolderBean hb : ls) {
                // The current holder is skipped, because its unread state is already shown on the
                // tab dots.
                if (mCurrentHolder != null && hb.getHolderId() != mCurrentHolder.getHolderId()
                        && (NotificationCenter.isTabNew(this, 2, hb.getHolderId())
                        || DBAdapter.countAllPushData(this,hb.getHolderId()) > 0l ||
                        NotificationCenter.isTabNew(this, 1, hb.getHolderId()))
                        ) {
                    has = true;
                    break;
                }
            }
        }
        mUnreadFlag.setVisibility(has ? View.VISIBLE : View.GONE);// whether any other holder has unread messages

        // Applies the same chat and message tab visibility rule as setCurrentHolder, so the tabs
        // match the holder after every unread refresh.
        boolean hasChat = false;
        if (null != mCurrentHolder) {
            hasChat = App.hasChat(mCurrentHolder.getDevicetype());
            hasMsg = App.hasMsg(mCurrentHolder.getDevicetype());
        }
        if (hasChat) {
            findViewById(R.id.rbChat).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rbChat).setVisibility(View.GONE);
            findViewById(R.id.ivUnreadChatMsg).setVisibility(View.GONE);
        }

        if (hasMsg) {
            findViewById(R.id.rbMsg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rbMsg).setVisibility(View.GONE);
            findViewById(R.id.ivUnreadSysMsg).setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the two-press window is shared by every instance of this activity.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        // Returns false for every key. Back is handled only through exitBy2Click and does not
        // reach the default handler.
        return false;
    }

    public boolean isChatFragmentVisibale() {
        // False when the fragment is missing or not prepared, and true only when it is both
        // prepared and visible.
        return chatFragment != null ? chatFragment.isPrepared() && chatFragment.isVisible() : false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press shows a hint and opens a 2000 ms window. A second press inside it
        // finishes the activity, and after it the timer resets the flag.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, getResources().getString(R.string.exit_program), Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
        }
    }


    public void setTabVisibility(int visibility) {
        mRadioGroup.setVisibility(visibility);
    }

    private void postFCMToken(){

        try {
            // If the package lookup fails, mAppVersion stays null and is sent as is.
            mAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        User user = App.getUser(this);
        // A user id of 0 is treated as not signed in, and no token is posted.
        if(user != null && user.getId() != 0) {
            SWHttpApi.postFCMRegistId(this, user.getId(), getPackageName(),
                    refreshedToken, 0, mAppVersion, 1,
                    "Android_" + Build.VERSION.RELEASE, "Brand_" + Build.BRAND + Build.BOARD);
        }
    }

    public void showListView() {
        showSecondaryMenu();
    }

    public void setRadioGroupIsVisible(boolean visible) {
        // Does nothing if called before the view injection has set mRadioGroup.
        if (mRadioGroup != null) {
            if (visible) {
                mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                mRadioGroup.setVisibility(View.GONE);
            }
        }
    }

}
