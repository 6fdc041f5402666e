/*
 * Runs one outgoing call to a watch, from the first dial through to hang-up. onCreate looks up the
 * watch, builds a channel name that is new for each dial, configures the shared RtcEngine and logs
 * into signalling. A successful login sends the call request to the server. A successful reply
 * joins the signalling channel, and that join leads to the media channel. Joining the media
 * channel invites the watch, and acceptance starts a 3-minute countdown. Callbacks from the
 * signalling manager, the media manager and the HTTP layer share the channel, isAnswer and the
 * retry counters, and every ending goes through exitActivity.
 */
package com.brasavel.capsule.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.setting.watch.ClassModelListActivity;
import com.brasavel.capsule.ui.setting.watch.InClassListActivity;
import com.brasavel.capsule.ui.setting.watch.WatchSetTimeRangeActivity;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.ImageUtils;
import com.brasavel.widget.CustomDragView;
import com.brasavel.widget.MessageDialog;
import com.brasavel.widget.ProgressHUD;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives three kinds of callback: signalling events through onSignalEvent, media events through
 * onMediaEvent, and server replies through onApiResult. Each handler compares event channels with
 * this call's channel before acting, so events from older calls are ignored.
 */
public class AgoraVideoActivity extends BaseActivity implements View.OnClickListener, MediaManager.MediaCallback, AgoraManager.AgoraCallBack {

    private String TAG = AgoraVideoActivity.class.getSimpleName();

    private Context mContext;

    //对端的视频uid
    private int peerUid = -1;

    /**
     * Shown only when setLog(true) is called; onCreate passes false, so setLogText leaves it
     * untouched.
     */
    @ViewInject(R.id.log_text)
    private TextView logText;
    // 展示本地画面的surface
    private SurfaceView localView;
    // 展示远程画面的surface
    private SurfaceView remoteView;

    // 通话限制时长
    private static final long MaxCallTime = 3 * 60 * 1000;

    /**
     * Seconds left in the call, starting at 3 * 60 * 1000 / 1000 = 180; setupTime counts it down
     * once per second.
     */
    private int timeCount = (int) (MaxCallTime / 1000);

    /**
     * Countdown text written into the time view, for example "02:59".
     */
    private String callTime;

    //开始计时时间戳
    private long sTimeStamp = 0;
    //结束计时时间戳
    private long eTimeStamp = 0;

    /**
     * Headset plug receiver; onDestroy also uses it being non-null to tell whether onCreate got
     * far enough to register both receivers.
     */
    private HeadSetReceiver receiver;

    /**
     * Set to true only by media event 4. Hang-up paths check it to decide whether to report the
     * call duration first, and the 60 s timeout checks it to decide whether to exit.
     */
    private boolean isAnswer = false;

    /**
     * Set to true once signal event 9 confirms the invitation reached the watch on this call's
     * channel.
     */
    private boolean isInvite = false;

    private boolean isFinish = false;

    /**
     * Mirrors the last setLog argument and gates whether setLogText writes to logText.
     */
    private boolean isLogOn = false;

    /**
     * Countdown task and its timer, created in setupTime once the call is answered; both
     * exitActivity and onDestroy cancel them.
     */
    private TimerTask mTask;
    private Timer mDowntimer;

    /**
     * Read from the "TYPE" extra, with 0 as the default. A value of 0 shows the local camera
     * preview and reports call type 2; any other value reports 3. The value is also passed to
     * enableVideo.
     */
    private int mConversationType = 0;

    /**
     * Delays in milliseconds: ANIM_DELAY spaces the dialing dots, EXIT_DELAY gives a toast time to
     * show before exiting, and JOIN_DELAY waits before joining the signalling channel or retrying
     * a login.
     */
    private static final int ANIM_DELAY = 500;
    private static final int EXIT_DELAY = 2000;
    private static final int JOIN_DELAY = 3000;

    /**
     * Engine, signalling manager and media manager are all taken from shared singletons in
     * onCreate, so whatever this screen configures on them persists until exitActivity clears its
     * listeners.
     */
    private RtcEngine rtcEngine;
    private AgoraManager agoraManager;
    private MediaManager mediaManager;
    private User user;
    private HolderBean holder;
    /**
     * Filled by initVideoData, which must run before the first login because login receives all
     * three values.
     */
    private String account;   //账号ID
    private String channel;   //频道号
    private String peer;   //对端ID
    /**
     * Shows the local preview full-size while dialling; once the first remote frame arrives, it
     * holds the remote video instead.
     */
    @ViewInject(R.id.remote_view)
    private FrameLayout remoteLayout;
    @ViewInject(R.id.out_device_head)
    private ImageView deviceHead;
    /**
     * Draggable container that takes the local preview once isAnswer is true.
     */
    @ViewInject(R.id.dragview)
    private CustomDragView localLayout;
    @ViewInject(R.id.video_end_call)
    private ImageView endBtn;
    @ViewInject(R.id.video_user_name)
    private TextView babyName;
    @ViewInject(R.id.out_device_name)
    private TextView deviceName;
    @ViewInject(R.id.video_time)
    private TextView time;
    /**
     * Receives the cycling "", ".", "..", "..." from dialAnimRunnable while the call is ringing.
     */
    @ViewInject(R.id.video_dial_dot)
    private TextView dot;

    /**
     * Failure codes compared against result.getCode() for a SEND_VIDEO_REQUEST reply in
     * onApiResult.
     */
    private static final String ALERT = "40107";
    private static final String CLASS_MODE = "40405";
    private static final String OFFLINE = "40406";
    /**
     * Built once by showDialog in onCreate and shown only when the call request fails with
     * CLASS_MODE.
     */
    private MessageDialog mDialog;
    /**
     * Registered at the end of onCreate for ACTION_SHUTDOWN, so a device shutdown runs the full
     * exitActivity teardown.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exitActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_call_outgoing);
        // Keeps the screen on for the whole call; onDestroy clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Injects the @ViewInject fields; it must run before any of those views are used below.
        ViewUtils.inject(this);
        mContext = this;
        // Turns off the swipe-back gesture, which leaves exitActivity as the only way to close the
        // screen.
        mSwipeBackLayout.setEnableGesture(false);
        // Marks a call in progress for the app. Every exit, including the early return below,
        // resets the flag.
        App.setIsVideoing(true);
        this.user = App.getUser(this);
        // holderId defaults to 0 when missing, and getHolderById may then return null. A watch that
        // is not listed cannot be called, so the screen closes before anything starts.
        this.holder = DBAdapter.getHolderById(this, getIntent().getLongExtra("holderId", 0));
        if (holder == null) {
            App.setIsVideoing(false);
            finish();
            return;
        }
        // Read after the null check; the value decides whether showSelf runs and which call type
        // is reported.
        mConversationType = getIntent().getIntExtra("TYPE", 0);
        // Builds the class-mode dialog now. It dereferences holder, so it has to come after the
        // null check.
        showDialog();
        String url = "";
        if (holder != null)
            url = holder.getFullAvatar();
        // Chooses the fallback avatar. Watches for which App.isBabyK7 is true keep avatar_2_def.
        // Other watches use avatar_1_def when the sex is null, and the boy or girl drawable
        // otherwise. For example, a non-K7 girl with no avatar URL gets avatar_1_holder_girl as
        // the head background and an empty baby name.
        int res = R.drawable.avatar_2_def;
        if (holder != null && !App.isBabyK7(holder.getDevicetype())) {
            if (holder.getSex() == null) {
                res = R.drawable.avatar_1_def;
            } else {
                if (holder.isBoy())
                    res = R.drawable.avatar_1_holder_boy;
                else
                    res = R.drawable.avatar_1_holder_girl;
            }
        }
        if (holder == null || holder.getFullAvatar() == null) {
            babyName.setText("");
            deviceHead.setBackgroundResource(res);
        } else {
            babyName.setText(holder.getHolderName());
            ImageUtils.displayImage(this, remoteLayout, holder.getFullAvatar());
            GlideUtil.showImage(this, holder.getFullAvatar(), deviceHead);
        }
        // The device name label is set in every case, even when the baby name was left empty
        // above.
        deviceName.setText(holder.getHolderName());
        setLog(false);
        startDialAnimation();
        // Sets account, channel and peer; the login at the end of onCreate depends on them.
        initVideoData();
        registerReceiver();

        // 1分钟后，对方无人接听，则自动挂断电话
        hungUpHandler.postDelayed(hungUpRunnable, 60 * 1000);


        // Replaces any earlier listener on the shared signalling manager with this screen;
        // exitActivity sets it back to null.
        agoraManager = RtmManager.getInstance();
        mediaManager = MediaManager.getInstance();
        //声网信息监听
        agoraManager.setAgoraCallBackListener(this);
        rtcEngine = mediaManager.getRtcEngine();
        // Requests 240x240 video at 7 fps with a bitrate argument of 0 and adaptive orientation; a
        // return of 0 means the engine accepted it.
        int ret = rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_240x240, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        if (ret == 0) {
            log("设置VideoProfile成功");
        } else {
            log("设置VideoProfile失败");
        }
        // Enables the media path according to the conversation type; media events then reach
        // onMediaEvent through the listener set next.
        mediaManager.enableVideo(mConversationType);
        mediaManager.setMediaListener(this);

        //显示本地摄像头画面
        if (mConversationType == 0) {
            // isAnswer is still false here, so showSelf puts the preview full-size into
            // remoteLayout.
            showSelf();
        }

        // Starts the call chain; the login result comes back as signal event 1.
        agoraManager.login(account, channel, peer);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Shows the dialing title and starts the dot cycle at once. The cycle reposts itself until
     * media event 4 or exitActivity removes it.
     */
    private void startDialAnimation() {
        String title = getResources().getString(R.string.callDialing);
        time.setText(title);
        dialAnimHandler.post(dialAnimRunnable);
    }

    /**
     * The channel joins the watch IMEI, an underscore and the current milliseconds; IMEI 8612 at
     * clock 5000 gives "8612_5000". Because each dial gets a fresh name, isSameChannel can drop
     * late events from earlier calls. If user is null, account stays null and login receives null.
     */
    private void initVideoData() {
        if (user != null)
            this.account = user.getMobile();

        if (holder != null) {
            this.channel = holder.getImei() + "_" + System.currentTimeMillis(); //每次拨打频道号唯一
            this.peer = holder.getImei();
        }

    }

    /**
     * Takes no arguments, unlike the Activity overload it calls. It listens for headset plug
     * changes so audio can switch between the speaker and the headset during the call.
     */
    private void registerReceiver() {
        receiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(receiver, filter);
    }

    /**
     * Stores the flag and shows or hides the on-screen log view to match it.
     */
    private void setLog(boolean isLog) {
        isLogOn = isLog;
        if (isLogOn) {
            logText.setVisibility(View.VISIBLE);
        } else {
            logText.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps the end time and posts the duration to the server. Call type 2 is sent for
     * conversation type 0 and 3 otherwise, with sTimeStamp as the start. It then exits. If holder
     * or user is null, nothing is sent and exitActivity is not called from here.
     */
    private void uploadVideoCallTime() {
        eTimeStamp = System.currentTimeMillis();
        if (holder != null && user != null) {

            int callType = -1;
            if (mConversationType == 0) {
                //主叫
                callType = 2;
            } else {
                //被叫
                callType = 3;
            }

            SWHttpApi.sendVideoCallTime(this, holder.getHolderId(), user.getId(), sTimeStamp, eTimeStamp, callType);
            exitActivity();
        }
    }

    /**
     * The end-call button reports the duration only when the watch had answered; an unanswered
     * call just exits.
     */
    @Override
    @OnClick({R.id.video_end_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_end_call:
                if (isAnswer) {
                    uploadVideoCallTime();
                    exitActivity();
                } else {
                    exitActivity();
                }
                break;
        }
    }

    /**
     * Stops any running preview so it can restart on the current canvas. The renderer view and the
     * communication profile are created only on the first call. Before the answer the preview
     * fills remoteLayout; after it, the preview moves into the draggable localLayout. A view must
     * have no parent before addView, so callers detach it from any other layout first, as media
     * event 2 does.
     */
    private void showSelf() {
        rtcEngine.stopPreview();

        if (localView == null) {
            // 设置频道场景
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);

            // 初始化视频设置
            localView = RtcEngine.CreateRendererView(getApplicationContext());
        }

        if (isAnswer) {
            localLayout.removeView(localView);
            localLayout.addView(localView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            remoteLayout.removeView(localView);
            remoteLayout.addView(localView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }

        rtcEngine.setupLocalVideo(new VideoCanvas(localView));
        rtcEngine.startPreview();
    }

    // api回调
    @Override
    public void onApiResult(boolean success, String msg, ApiEnum api, ReturnBean<?> result, Object extra) {
        /**
         * 数据回调
         */
        if (success) {
            switch (api) {
                case SEND_VIDEO_REQUEST:   //发送视频通知
                    setLogText("Northwind服务器已响应，3秒后加入信令频道");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLogText("APP开始加入信令频道...");
                            agoraManager.joinChannelAsCreator(channel);
                        }
                    }, JOIN_DELAY);
                    break;
                case SEND_VIDEO_RECORD:              //上报视频通话时长（成功）
                    ProgressHUD.dismissProgress(this);
                    exitActivity();
                    break;
                default:
                    break;
            }
        } else {
            //上报结果 失败
            switch (api) {
                // A failed video request is handled by its code. ALERT shows the server message
                // and exits after 2 s. CLASS_MODE shows the class dialog and leaves exiting to the
                // user. OFFLINE shows a toast and exits after 2 s. Any other code, or a missing
                // result, exits at once. Failures of other requests are ignored.
                case SEND_VIDEO_REQUEST:
                    if (result != null) {
                        switch (result.getCode()) {
                            case ALERT:   //ALERT
                                Toast.makeText(this, result.getMessage(), Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitActivity();
                                    }
                                }, EXIT_DELAY);
                                break;
                            case CLASS_MODE:  //CLASS
                                if (!isFinishing())
                                    mDialog.show();
                                break;
                            case OFFLINE:   //OFFLINE
                                Toast.makeText(this, R.string.callDeviceOffline, Toast.LENGTH_SHORT).show();
                                setLogText("对方不在线，即将退出");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitActivity();
                                    }
                                }, EXIT_DELAY);
                                break;
                            default:
                                Toast.makeText(this, R.string.callSendRequestFail, Toast.LENGTH_SHORT).show();
                                exitActivity();
                                break;
                        }
                    } else {
                        Toast.makeText(this, R.string.callSendRequestFail, Toast.LENGTH_SHORT).show();
                        exitActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMediaEvent(final int event, final Object... data) {
        log("onMediaEvent：event = " + event + ", data = " + Arrays.toString(data));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    // Event 1 is the media channel join result for this call's channel. On success
                    // the watch's attributes are queried, the watch is invited into the media
                    // channel, and the speaker is chosen by whether a wired headset is in.
                    case 1:
                        //加入媒体频道结果
                        if (isSameChannel((String) data[1])) {
                            if ((boolean) data[0]) {

                                String mediaChannel = (String) data[1];

                                setLogText("加入媒体频道成功，开始邀请手表[" + peer + "]加入频道[" + mediaChannel + "]");
                                agoraManager.getUserAttributes(peer);
                                agoraManager.inviteUser(mediaChannel, peer);

                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager.isWiredHeadsetOn()) {
                                    rtcEngine.setEnableSpeakerphone(false);
                                } else {
                                    rtcEngine.setEnableSpeakerphone(true);
                                }
                                App.inVideoCalls(true);
                            } else {
                                // Retries a failed join every second. joinMediaCount starts at 1
                                // and is raised only when a retry runs, so failures at counts 1 to
                                // 4 retry and the failure at count 5 exits. That gives five
                                // attempts in total.
                                if (joinMediaCount >= 5) {
                                    log("已尝试加入媒体频道5次，均失败。");
                                    setLogText("已尝试加入媒体频道5次，均失败。即将退出。");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitActivity();
                                        }
                                    }, EXIT_DELAY);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            joinMediaCount++;
                                            setLogText("加入媒体频道失败，尝试第" + joinMediaCount + "次加入媒体频道");
                                            mediaManager.joinChannel((String) data[1]);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                        break;
                    // Event 2 is the first decoded remote frame. The local preview leaves the
                    // full-size area, and a remote renderer is created once. On API 26 and later
                    // the remote view is added before showSelf re-places the preview; on older
                    // versions showSelf runs first.
                    case 2:
                        //远端首帧视频已解码
                        remoteLayout.removeView(localView);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (remoteView == null) {
                                SurfaceView renderView = RtcEngine.CreateRendererView(getApplicationContext());
                                remoteLayout.addView(renderView, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                                remoteView = renderView;
                            }
                            showSelf();

                        } else {
                            showSelf();
                            if (remoteView == null) {
                                SurfaceView renderView = RtcEngine.CreateRendererView(getApplicationContext());
                                remoteLayout.addView(renderView, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                                remoteView = renderView;
                            }
                        }

                        // data[0] is the remote uid. If binding its video returns a negative
                        // value, the bind is posted again with zero delay, so it runs after the
                        // current message, and the remote view is redrawn. Hidden render mode
                        // crops the video to fill the view.
                        peerUid = (int) data[0];
                        if (rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, peerUid)) < 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //第一次setupRemoteVideo失败，再次重新设置一次
                                    rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, peerUid));
                                    remoteView.invalidate();
                                }
                            }, 0);
                        }

                        log("onFirstRemoteVideoDecoded " + Arrays.toString(data));
                        break;
                    // Event 4 means the watch accepted. It starts the countdown, records the start
                    // time for the duration report, and stops the dot animation.
                    case 4:
                        //对方接受邀请监听
                        isAnswer = true;
                        /*对方接受视频通话，开始计时*/
                        setupTime();
                        sTimeStamp = System.currentTimeMillis();

                        dialAnimHandler.removeCallbacks(dialAnimRunnable);
                        dot.setVisibility(View.GONE);
                        break;
                    // Event 5, the remote user going offline, exits without reporting the call
                    // duration.
                    case 5:
                        //对方离线监听
                        int uid = (int) data[0];
                        exitActivity();
                        break;
                    // Event 6 exits without reporting the duration, unlike signal event 6, which
                    // reports it when the call was answered.
                    case 6:
                        //挂断电话监听
                        Toast.makeText(AgoraVideoActivity.this, R.string.userHangUp, Toast.LENGTH_SHORT).show();
                        exitActivity();
                        break;

                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onSignalEvent(final int event, final Object... data) {
        log("onSignalEvent：event = " + event + ", data = " + Arrays.toString(data));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 1:
                        //登录声网结果
                        boolean isLogin = (boolean) data[0];
                        LogUtils.d("onSignalEvent -- > " + isLogin);
                        // A successful login sends the call request. The last argument is 3 for
                        // K19 or K19W, 2 for K11 and 1 for any other type, and the reply arrives
                        // in onApiResult.
                        if (isLogin) {
                            //登录成功时，告诉手表。向手表发送通知
                            setLogText("登录声网成功，向手表发送视频通知");
                            if (DeviceType.DEVICE_TYPE_K19.equals(holder.getDevicetype()) || DeviceType.DEVICE_TYPE_K19W.equals(holder.getDevicetype())) {
                                SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 3);
                            } else if (DeviceType.DEVICE_TYPE_K11.equals(holder.getDevicetype())) {
                                SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 2);
                            } else {
                                SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 1);
                            }
                        } else {
                            log("登陆失败");
                            // loginCount starts at 1. Failures at counts 1 to 4 wait JOIN_DELAY
                            // and log in again; the failure at count 5 resets the count to 1 and
                            // exits after 2 s.
                            if (loginCount >= 5) {
                                loginCount = 1;
                                log("已尝试登录5次，均失败。");
                                setLogText("已尝试登录5次，均失败。即将退出。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitActivity();
                                    }
                                }, EXIT_DELAY);
                            } else {
                                loginCount++;
                                setLogText("登录声网失败，尝试第" + loginCount + "次登录声网");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        agoraManager.login(account, channel, peer);
                                    }
                                }, JOIN_DELAY);
                            }
                        }
                        break;
                    // Event 2 is the signalling channel join result: data[0] is the success flag,
                    // data[1] the channel and, on failure, data[2] the error code. Success joins
                    // the media channel, whose result arrives as media event 1.
                    case 2:
                        //加入信令频道结果
                        String cname = (String) data[1];
                        if (isSameChannel(cname)) {
                            if ((boolean) data[0]) {
                                if (cname != null) {
                                    LogUtils.e("peer = " + peer);
                                    setLogText("加入信令频道成功，开始加入媒体频道...");
                                    mediaManager.joinChannel((String) data[1]);
                                } else {
                                    setLogText("加入信令频道成功，但频道ID为空，即将退出");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitActivity();
                                        }
                                    }, EXIT_DELAY);
                                }
                            } else {
                                int ecode = (int) data[2];
                                log("加入信令频道失败，ecode = " + ecode);
                                // Same rule as the media retries: joinSignalCount goes up inside
                                // the 1 s delayed retry, so five join attempts are made before
                                // exiting.
                                if (joinSignalCount >= 5) {
                                    log("已尝试加入信令频道5次，均失败。");
                                    setLogText("已尝试加入信令频道5次，均失败。即将退出。");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitActivity();
                                        }
                                    }, EXIT_DELAY);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            joinSignalCount++;
                                            setLogText("加入信令频道失败，尝试第" + joinSignalCount + "次加入信令频道");
                                            agoraManager.joinChannelAsCreator(channel);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                        break;
                    //PEER_RECEIVED：表示自己一方已经把消息发送出去
                    case 9:
                        String receivedChannel = (String) data[0];
                        if (isSameChannel(receivedChannel)) {
                            isInvite = true;
                            setLogText("视频电话已拨通！等待对方接听...");
                        } else {
                            setLogText("PEER_RECEIVED：忽略状态，继续进行下一步");
                        }
                        break;
                    //PEER_ACCEPT：表示对方接受邀请
                    case 3:
                        String acceptChannel = (String) data[0];
                        if (isSameChannel(acceptChannel)) {
                            setLogText("对方已接听！");
                        } else {
                            setLogText("PEER_ACCEPT：忽略状态，继续进行下一步");
                        }
                        break;
                    //PEER_REJECT：表示对方拒绝了邀请
                    case 4:
                        String rejectChannel = (String) data[0];
                        String rejectReason = (String) data[1];
                        if (isSameChannel(rejectChannel)) {
                            setLogText("对方拒绝接听，即将退出。");
                            if (!TextUtils.isEmpty(rejectReason)) {
                                Toast.makeText(AgoraVideoActivity.this, R.string.callBusy, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AgoraVideoActivity.this, R.string.userHangUp, Toast.LENGTH_SHORT).show();
                            }
                            exitActivity();
                        } else {
                            setLogText("PEER_REJECT：忽略状态，继续进行下一步");
                        }
                        break;
                    //挂断电话监听
                    case 6:
                        Toast.makeText(AgoraVideoActivity.this, R.string.userHangUp, Toast.LENGTH_SHORT).show();
                        if (isAnswer) {
                            uploadVideoCallTime();
                        } else {
                            exitActivity();
                        }
                        break;
                    //PEER_FAILED：表示发送失败
                    case 10:
                        String failChannel = (String) data[0];
                        if (isSameChannel(failChannel)) {
                            if (sendCount < 3) {
                                sendCount++;
                                setLogText("邀请失败，尝试第" + sendCount + "次向手表发送视频通知");
                                mediaManager.leaveChannel();
                                if (DeviceType.DEVICE_TYPE_K19.equals(holder.getDevicetype()) || DeviceType.DEVICE_TYPE_K19W.equals(holder.getDevicetype())) {
                                    SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 3);
                                } else if (DeviceType.DEVICE_TYPE_K11.equals(holder.getDevicetype())) {
                                    SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 2);
                                } else {
                                    SWHttpApi.sendVideoRequest(AgoraVideoActivity.this, holder.getHolderId(), user.getId(), 1);
                                }
                            } else {
                                log("已尝试邀请3次，均失败。");
                                setLogText("已尝试邀请3次，均失败。即将退出。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitActivity();
                                    }
                                }, EXIT_DELAY);
                            }
                        } else {
                            setLogText("INVITE_FAIL：忽略状态，继续进行下一步");
                        }
                        break;
                    //INVITE_END：邀请结束
                    case 7:
                        String endChannel = (String) data[0];
                        if (isSameChannel(endChannel)) {
                            exitActivity();
                        } else {
                            setLogText("INVITE_END：忽略状态，继续进行下一步");
                        }
                        break;
                    //CHANNEL_LEAVE：离开频道
                    case 11:
                        String leaveChannel = (String) data[0];
                        if (isSameChannel(leaveChannel)) {
                            if (isAnswer) {
                                uploadVideoCallTime();
                            } else {
                                exitActivity();
                            }
                        } else {
                            setLogText("CHANNEL_LEAVE：忽略状态，继续进行下一步");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Attempt counters start at 1, so the number shown in each retry message is the attempt about
     * to run.
     */
    private int loginCount = 1;
    private int joinSignalCount = 1;
    private int joinMediaCount = 1;
    private int sendCount = 1;

    /**
     * The first tick is 1 s after the answer and then every second, run on the UI thread. At 30 s
     * left a toast warns of the limit. Reaching 0 reports the call's duration and ends it.
     */
    private void setupTime() {
        // Timer ticks run on the Timer's own thread, so each tick moves to the UI thread before
        // reading timeCount or touching views.
        mTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At 0 the duration is reported, which also exits, and this tick stops
                        // there without counting further.
                        if (timeCount == 0) {
                            uploadVideoCallTime();
                            return;
                        }
                        timeCount--;
                        // Formats the seconds left: 179 gives 2 minutes and 59 seconds, shown as
                        // "02:59". The hour form is used only from 3600 seconds up.
                        if (timeCount >= 3600) {
                            callTime = String.format(Locale.CHINA, "%d:%02d:%02d", timeCount / 3600, timeCount % 3600 / 60, timeCount % 60);
                        } else {
                            callTime = String.format(Locale.CHINA, "%02d:%02d", timeCount % 3600 / 60, timeCount % 60);
                        }
                        time.setText(callTime);
                        if (timeCount == 30) {
                            Toast.makeText(mContext, R.string.Arrive_Max_callTime, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        mDowntimer = new Timer();
        mDowntimer.schedule(mTask, 1000, 1000);
    }

    /**
     * Returns false for a null name, so events without a channel are treated as belonging to
     * another call.
     */
    private boolean isSameChannel(String cname) {
        log("应该的channel为：" + channel);
        log("实际的channel为：" + cname);
        if (cname != null && cname.equals(channel)) {
            return true;
        } else
            return false;
    }

    /**
     * Tears the call down in order: stop local recording and preview, leave the signalling
     * channel, drop the listener so no more signalling events arrive, log out, leave media, cancel
     * the countdown and both Handler callbacks, clear the app's call flags and record this watch's
     * last call time. Several paths can reach it, so finish is called only if the screen is not
     * already finishing. It dereferences holder, which onCreate guarantees to be non-null.
     */
    private void exitActivity() {
        rtcEngine.stopAudioRecording();
        rtcEngine.stopPreview();

        agoraManager.leaveChannel(channel, peer);
        agoraManager.setAgoraCallBackListener(null);
        agoraManager.logout();
        mediaManager.leaveChannel();
        mediaManager.setMediaListener(null);
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mDowntimer != null) {
            mDowntimer.cancel();
            mDowntimer = null;
        }
        dialAnimHandler.removeCallbacks(dialAnimRunnable);
        hungUpHandler.removeCallbacks(hungUpRunnable);
        App.setIsVideoing(false);
        App.inVideoCalls(false);
        App.AddLastCallTime(holder.getHolderId(), System.currentTimeMillis());
        if (!isFinishing())
            finish();
    }

    private void log(String msg) {
    }

    /**
     * Back presses are ignored, so a call ends only through the button, a remote event, the
     * timeout, the dialog or a shutdown.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Headset state 1 (plugged in) turns the speakerphone off, and state 0 or any other value
     * turns it on; an intent without a state counts as 0.
     */
    private class HeadSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                switch (state) {
                    case 0:
                        rtcEngine.setEnableSpeakerphone(true);
                        break;
                    case 1:
                        rtcEngine.setEnableSpeakerphone(false);
                        break;
                    default:
                        rtcEngine.setEnableSpeakerphone(true);
                        break;
                }
            }
        }
    }

    /**
     * Created with the activity on the UI thread, so the dot animation runs there.
     */
    Handler dialAnimHandler = new Handler();

    private int index = 0;
    /**
     * Cycles index 0..3 to show "", ".", "..", "..." every 500 ms. It reposts itself until media
     * event 4 or exitActivity removes it.
     */
    Runnable dialAnimRunnable = new Runnable() {
        @Override
        public void run() {
            switch (index) {
                case 0:
                    dot.setText("");
                    break;
                case 1:
                    dot.setText(".");
                    break;
                case 2:
                    dot.setText("..");
                    break;
                case 3:
                    dot.setText("...");
                    break;

            }
            index++;
            if (index > 3) {
                index = 0;
            }
            // Reposts itself after each update, so the cycle lasts until the pending callback is
            // removed.
            dialAnimHandler.postDelayed(dialAnimRunnable, ANIM_DELAY);
        }
    };

    Handler hungUpHandler = new Handler();
    /**
     * Posted once, 60 s after onCreate. If the watch never answered, the call ends; an answered
     * call is left alone. It also removes any other pending copy of itself.
     */
    Runnable hungUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnswer) {
                exitActivity();
            }
            hungUpHandler.removeCallbacks(hungUpRunnable);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both receivers registered in onCreate are released here, unless onCreate closed the
        // screen before registering them. The timer is cancelled again in case no exit path ran.
        if (receiver == null)
            return;
        unregisterReceiver(receiver);
        // Clears the app's voice-call flag as well; exitActivity only clears the video flags.
        App.inVoiceCalls(false);
        if (mDowntimer != null) {
            mDowntimer.cancel();
            mDowntimer = null;
        }
        unregisterReceiver(mReceiver);
    }

    /**
     * Always passes the text to log, but writes it to the screen only when isLogOn is true.
     */
    private void setLogText(String logText) {
        log(logText);
        if (isLogOn) {
            this.logText.setText(logText);
        }
    }

    /**
     * Toggles mute. Selected means muted and the icon is tinted with main_color through MULTIPLY;
     * deselecting removes the tint and unmutes.
     */
    public void onLocalAudioMuteClicked(View v) {
        ImageView iv = (ImageView) v;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }


    /**
     * Toggles the speakerphone. Selected means the speaker is on, with the same tinting as the
     * mute button.
     */
    public void onSwitchSpeakerphoneClicked(View v) {
        ImageView iv = (ImageView) v;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.setEnableSpeakerphone(v.isSelected());
    }

    /**
     * Builds the dialog shown when the call fails with CLASS_MODE, with the watch name formatted
     * into its message. Cancel closes it and exits. Only admins see the settings button.
     */
    private void showDialog() {
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_attention, null);
        Button settingsButton = root.findViewById(R.id.btn_sbgg);
        Button cancelButton = root.findViewById(R.id.btn_add);
        TextView title = root.findViewById(R.id.tv_title);
        TextView message = root.findViewById(R.id.tv_message);
        title.setText(R.string.agorav_ideoh_in_inclass_title);
        String des = getString(R.string.agorav_ideoh_int_inclass_message);
        message.setText(String.format(Locale.CHINA, des, holder.getHolderName()));
        if (holder.isAdmin()) {
            settingsButton.setText(getString(R.string.agorav_ideoh_int_inclass_ok));
        } else {
            settingsButton.setVisibility(View.GONE);
        }
        cancelButton.setText(getString(R.string.agorav_ideoh_int_inclass_cancle));
        mDialog = new MessageDialog(AgoraVideoActivity.this, R.style.dw_dialog, root);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                exitActivity();
            }
        });
        // Opens the screen that matches the watch type: K19 or K19W go to InClassListActivity, K11
        // to ClassModelListActivity, and any other type to WatchSetTimeRangeActivity with type 0.
        // Holder and user are passed along, and then the call is torn down.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("current_holder", holder);
                intent.putExtra("current_user", user);
                if (DeviceType.DEVICE_TYPE_K19.equals(holder.getDevicetype()) || DeviceType.DEVICE_TYPE_K19W.equals(holder.getDevicetype())) {
                    intent.setClass(AgoraVideoActivity.this, InClassListActivity.class);
                } else if (DeviceType.DEVICE_TYPE_K11.equals(holder.getDevicetype())) {
                    intent.setClass(AgoraVideoActivity.this, ClassModelListActivity.class);
                } else {
                    intent.putExtra("type", 0);
                    intent.setClass(AgoraVideoActivity.this, WatchSetTimeRangeActivity.class);
                }
                startActivity(intent);
                exitActivity();
            }
        });
    }
}
