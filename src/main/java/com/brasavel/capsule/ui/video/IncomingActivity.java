/*
 * Runs the screen for an incoming call from a device holder. It shows the caller's name and avatar
 * and rings until the user answers or declines. Answering joins the signaling channel as invitee
 * and accepts the invite; a successful signaling join then joins the media channel, and media
 * callbacks start the countdown, attach the remote video and pick the audio route. Both callback
 * interfaces switch to the UI thread and share the channel, peer and isAnswer fields with the
 * click handlers. Every ending path (a button, a timeout, a broadcast or a remote event) leads to
 * exitVideo, which releases the ringer, timers, listeners and channels and then finishes.
 */
package com.brasavel.capsule.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.RingModelManager;
import com.brasavel.utils.ScreenManager;
import com.brasavel.widget.CustomDragView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 来电时
 */
public class IncomingActivity extends BaseActivity implements View.OnClickListener,
        MediaManager.MediaCallback, AgoraManager.AgoraCallBack{

    /**
     * Delay in milliseconds before exiting once a signaling step has used up its retries or
     * returned no channel.
     */
    private static final int EXIT_DELAY = 2000;
    /**
     * Delay in milliseconds before each retry of joining the signaling channel.
     */
    private static final int JOIN_DELAY = 1000;
    private static final int ARRAY_PERM = 0x7e;
    private String TAG = "IncomingActivity";

    private AgoraManager agoraManager;
    private RtcEngine rtcEngine;
    private User user;
    private SurfaceView remoteView;

    /**
     * Value of the "invitee" extra; the holder lookup and the cancel broadcasts are matched
     * against it.
     */
    private String peer;
    private int peerID;
    /**
     * Stays -1 until the first remote video frame reports the peer's uid, which is then used to
     * bind the remote renderer.
     */
    private int peerUid = -1;
    /**
     * Channel from the launching intent; isSameChannel compares every channel-scoped event against
     * it.
     */
    private String channel;
    private HolderBean holder;
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Remaining call time in seconds, counted down once per second by setupTime, so 180 gives a
     * three-minute limit.
     */
    private int videoTime = 180;
    private int voiceTime = 180;
    private int otherVoiceTime = 0;
    /**
     * Set only by answer(). It decides whether hang-up ends the call or declines it, whether the
     * unanswered timeout fires, and which container showSelf uses for the local preview.
     */
    private boolean isAnswer = false;
    private int loginCount = 1;
    private Vibrator vibrator;
    private MediaPlayer player;
    /**
     * Value of the "TYPE" extra, passed to MediaManager.enableVideo.
     */
    private int mType;

    @ViewInject(R.id.incoming_video_answer)
    private ImageView answer;


    @ViewInject(R.id.incoming_video_time)
    private TextView timeTv;

    @ViewInject(R.id.incoming_video_user_name)
    private TextView babyName;

    @ViewInject(R.id.incoming_video_hangup)
    private ImageView hangup;

    @ViewInject(R.id.incoming_remote_view)
    private FrameLayout videoView;

    @ViewInject(R.id.incoming_local_view)   //可拖动的小View
    private CustomDragView localLayout;

    @ViewInject(R.id.watch_image)
    private ImageView mWatchImage;


    /**
     * Ends the call when the caller cancels. A broadcast is acted on only when both its channel
     * and imei extras match this call, so cancellations for other calls are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SHUTDOWN:
                case "cancel_video":
                case "cancel_voice":
                    String channel = intent.getExtras().getString("channel");
                    String imei = intent.getExtras().getString("imei");
                    if (channel.equals(IncomingActivity.this.channel)
                            && imei.equals(IncomingActivity.this.peer)) {
                        exitVideo();
                        Log.e(TAG, "onReceive 对方拒绝,退出视频邀请");
                    }
                    break;
            }
        }
    };

    Handler handler = new Handler();
    /**
     * Auto-hangup posted from onCreate with a 60-second delay; it ends the call only if it has not
     * been answered by then. exitVideo also removes it, so it cannot fire after the call is over.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isAnswer) {
                hangUp();
                handler.removeCallbacks(runnable);
            }
        }
    };
    /**
     * Local camera renderer, created lazily by showSelf and moved between the full-screen
     * container and the draggable one.
     */
    private SurfaceView localView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_video_call_activity);
        // These flags let the call screen wake the device, show over the lock screen and stay on;
        // exitVideo clears only the keep-screen-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Must run after setContentView so the @ViewInject fields and @OnClick bindings find their
        // views.
        ViewUtils.inject(this);
        user = App.getUser(this);
        App.setIsVideoing(true);
        App.setCancelCall(true);
        channel = getIntent().getStringExtra("channel");
        peer = getIntent().getStringExtra("invitee");
        peerID = getIntent().getIntExtra("inviteeID", 0);
        mType = getIntent().getIntExtra("TYPE",0);
        holder = DBAdapter.getHolderByIMEI(this, peer);

        // Time the push arrived; an absent extra gives 0, which makes the age check below fail.
        long getPushTime = getIntent().getLongExtra("getPushTime",0);

        // Exits at once if no holder matches the caller or the push is over 60 seconds old, e.g.
        // 75000 ms. This happens before the receiver is registered, which is why onDestroy
        // tolerates an unregistered receiver.
        if (holder == null || System.currentTimeMillis() - getPushTime > 60000) {
            exitVideo();
            return;
        }
        setData();
        handler.postDelayed(runnable, 60000);

        // The listeners are attached before answering so the signaling and media results of the
        // join reach this activity.
        agoraManager = RtmManager.getInstance();
        agoraManager.setAgoraCallBackListener(this);
        MediaManager.getInstance().setMediaListener(this);
        rtcEngine = MediaManager.getInstance().getRtcEngine();

        // Requests 240x240 video at 7 fps with adaptive orientation; a return of 0 means the
        // engine accepted it, and either outcome is only logged.
        if (rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_240x240,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE)) == 0) {
            log("设置VideoProfile成功");
        } else {
            log("设置VideoProfile失败");
        }
        MediaManager.getInstance().enableVideo(mType);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_video");
        filter.addAction("cancel_voice");
        registerReceiver(mReceiver, filter);
    }

    /**
     * The default avatar is chosen in order: a device for which App.isBabyK7 is true gets
     * avatar_2_def, then a missing sex gets avatar_1_def, then a girl gets the girl image,
     * otherwise the boy image stays. GlideUtil falls back to it for the holder's full avatar.
     */
    private void setData() {
        if (holder != null) {
            babyName.setText(holder.getHolderName());
            int defaultBg = R.drawable.avatar_1_holder_boy;
            if (holder!=null){
                if (App.isBabyK7(holder.getDevicetype())){
                    defaultBg = R.drawable.avatar_2_def;
                }else if (holder.getSex() == null){
                    defaultBg = R.drawable.avatar_1_def;
                }else if (!holder.isBoy()) {
                    defaultBg = R.drawable.avatar_1_holder_girl;
                }
            }
            GlideUtil.showImage(this, holder.getFullAvatar(), mWatchImage, defaultBg);
        } else {
            babyName.setText("");
        }
    }

    /**
     * Hides the answer button, shows the video container, then joins the signaling channel as
     * invitee and accepts the invite. The join result comes back through onSignalEvent event 2.
     */
    public void answer() {
        isAnswer = true;
        answer.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        RtmManager.getInstance().joinChannelAsInvitee(channel);
        agoraManager.channelInviteAccept(channel, peer, 0, "");
    }

    public void hangUp() {
        exitVideo();
    }

    /**
     * Declines the invite toward the caller before tearing down; used when hang-up is pressed
     * before answering.
     */
    private void refuse() {
        agoraManager.channelInviteRefuse(channel, peer, peerID, "");
        exitVideo();
    }

    /**
     * Answering first silences the ringtone and vibration and releases the screen. Hang-up ends an
     * answered call and declines an unanswered one.
     */
    @OnClick({R.id.incoming_video_answer, R.id.incoming_video_hangup})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incoming_video_answer:
                RingModelManager.getInstance().stopRingtone();
                RingModelManager.getInstance().stopViberate();
                ScreenManager.releaseScreen();
                answer();
                break;
            case R.id.incoming_video_hangup:
                if (isAnswer) {
                    hangUp();
                } else {
                    refuse();
                }
                break;
        }
    }


    /**
     * Media engine callbacks identified by event number, with their arguments in data. They are
     * handled on the UI thread because they touch views: 4 starts the countdown, 5 and 6 end the
     * call, 2 sets up video on the first remote frame and 1 routes audio.
     */
    @Override
    public void onMediaEvent(final int event, final Object... data) {
        log("onMediaEvent：event = " + event + ", data = " + Arrays.toString(data));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 4: //开始通话计时
                        setupTime();
                        break;
                    case 5: //频道中其他通话人离开
                        // Any other party leaving ends this call, whatever uid is reported.
                        int offlineUid = (int) data[0];
                        exitVideo();
                        break;
                    case 6: //对方挂断
                        Toast.makeText(IncomingActivity.this, R.string.userHangUp, Toast.LENGTH_SHORT).show();
                        exitVideo();
                        break;
                    case 2: //远端第一帧视频
                        // Takes the full-screen local preview out of videoView so the remote video
                        // can fill it; since isAnswer is true, showSelf then moves the preview
                        // into the draggable layout.
                        videoView.removeView(localView);
                        // On Android O and later the remote renderer is added before the local
                        // preview moves; on earlier versions the preview moves first. In both
                        // cases the remote view is created only once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (remoteView == null) {
                                FrameLayout videoLayout = (FrameLayout) findViewById(R.id.incoming_remote_view);
                                SurfaceView peerView = RtcEngine.CreateRendererView(getApplicationContext());
                                videoLayout.addView(peerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                remoteView = peerView;
                            }
                            showSelf();
                        } else {
                            showSelf();
                            if (remoteView == null) {
                                FrameLayout videoLayout = (FrameLayout) findViewById(R.id.incoming_remote_view);
                                SurfaceView peerView = RtcEngine.CreateRendererView(getApplicationContext());
                                videoLayout.addView(peerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                remoteView = peerView;
                            }
                        }
                        peerUid = (int) data[0];
                        // Binds the remote renderer to the uid from data[0] in hidden render mode.
                        // A negative result is retried once after 10 ms, and the view is then
                        // invalidated so it redraws.
                        int result = MediaManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, peerUid));
                        if (result < 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int result = MediaManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, peerUid));
                                    remoteView.invalidate();
                                }
                            }, 10);
                        }
                        log("onFirstRemoteVideoDecoded " + Arrays.toString(data));
                        break;
                    case 1: //音频路由
                        // data[0] is a flag and data[1] the channel. When the flag is true for
                        // this channel, the speakerphone is turned off if a wired headset is
                        // plugged in and on otherwise.
                        String chaId = (String) data[1];
                        if (isSameChannel(chaId)) {
                            if ((boolean) data[0]) {
                                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                                if (audioManager.isWiredHeadsetOn()) {
                                    MediaManager.getInstance().getRtcEngine().setEnableSpeakerphone(false);
                                } else {
                                    MediaManager.getInstance().getRtcEngine().setEnableSpeakerphone(true);
                                }
                            }
                        } else {
                            log("忽略状态");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Signaling callbacks, also run on the UI thread. Events 2, 4, 7 and 11 are ignored unless
     * they name this call's channel, while event 6 ends the call whatever the channel.
     */
    @Override
    public void onSignalEvent(final int event, final Object... data) {
        log("onSignalEvent：event = " + event + ", data = " + Arrays.toString(data));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 1: //登录结果
                        boolean success = (boolean) data[0];
                        // These locals shadow the fields and are what a retried login reuses.
                        final String channel = (String) data[1];
                        final String peer = (String) data[2];
                        if (success) {
                            log("登录声网成功，向手表发送视频通知");
                        } else {
                            log("登陆失败");
                            // A failed login is retried every 3 seconds while loginCount rises
                            // from 1 to 5. A failure that arrives with the count already at 5
                            // resets it to 1 and exits after EXIT_DELAY, so five failed results in
                            // all end the call.
                            if (loginCount >= 5) {
                                loginCount = 1;
                                log("已尝试登录5次，均失败。");
                                log("已尝试登录5次，均失败。即将退出。");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitVideo();
                                    }
                                }, EXIT_DELAY);
                            } else {
                                loginCount++;
                                log("登录声网失败，尝试第" + loginCount + "次登录声网");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RtmManager.getInstance().login(user.getMobile(), channel, peer);
                                    }
                                }, 3000);
                            }
                        }

                        break;
                    case 2: //加入信令频道结果
                        String joinChannel = (String) data[1];
                        // On a successful join for this channel, the media channel named in
                        // data[1] is joined through MediaManager.
                        if (isSameChannel(joinChannel)) {
                            boolean joined = (boolean) data[0];
                            if (joined) {
                                String channelId = (String) data[1];
                                if (channelId != null) {
                                    log("加入信令频道成功，开始加入媒体频道...");
                                    MediaManager.getInstance().joinChannel(channelId);
                                } else {
                                    log("加入信令频道成功，但频道ID为空，即将退出");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitVideo();
                                        }
                                    }, EXIT_DELAY);
                                }
                            } else {
                                log("加入频道失败");
                                // joinSignalCount is raised inside the delayed retry, so rejoins
                                // happen JOIN_DELAY apart until a failure arrives with the count
                                // at 5, which exits after EXIT_DELAY.
                                if (joinSignalCount >= 5) {
                                    log("已尝试加入信令频道5次，均失败。即将退出。");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitVideo();
                                        }
                                    }, EXIT_DELAY);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            joinSignalCount++;
                                            log("加入信令频道失败，尝试第" + joinSignalCount + "次加入信令频道");
                                            agoraManager.joinChannelAsInvitee(IncomingActivity.this.channel);
                                        }
                                    }, JOIN_DELAY);
                                }
                            }
                        } else {
                            log("忽略状态");
                        }
                        break;
                    // Leaving events 11 and 7 and the caller's refusal in event 4 each end the
                    // call only when they carry this call's channel in data[0].
                    case 11:
                        String leaveChannel = (String) data[0];
                        if (isSameChannel(leaveChannel)) {
                            exitVideo();
                        } else {
                            log("忽略状态");
                        }
                        break;
                    case 6:
                        log(IncomingActivity.this.peer + " Left");
                        exitVideo();
                        break;
                    case 7:
                        String leftChannel = (String) data[0];
                        if (isSameChannel(leftChannel)) {
                            log(IncomingActivity.this.peer + " Left");
                            exitVideo();
                        } else {
                            log("忽略状态");
                        }
                        break;
                    case 4: //对方拒绝
                        String channelRefuse = (String) data[0];
                        if (isSameChannel(channelRefuse)) {
                            log(IncomingActivity.this.peer + " Refused");
                            exitVideo();
                        } else {
                            log("忽略状态");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the timer and counts videoTime down once per second, starting one second later.
     * TimerTask runs on a background thread, so each tick posts its update to the UI thread.
     */
    private void setupTime() {
        timeTv.setVisibility(View.VISIBLE);

        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoTime--;
                        // With 30 seconds left a limit toast shows and the label uses
                        // hours:minutes:seconds, e.g. 0:00:30. Other ticks use minutes:seconds, so
                        // 179 shows as 02:59, and reaching 0 ends the call.
                        if (videoTime == 30) {
                            Toast.makeText(IncomingActivity.this,
                                    R.string.Arrive_Max_callTime,
                                    Toast.LENGTH_SHORT).show();
                            timeTv.setText(String.format(Locale.CHINA, "%d:%02d:%02d",
                                    videoTime / 3600, videoTime % 3600 / 60, videoTime % 60));
                        } else if (videoTime == 0) {
                            exitVideo();
                        } else {
                            timeTv.setText(String.format(Locale.CHINA, "%02d:%02d",
                                    videoTime % 3600 / 60, videoTime % 60));
                        }
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTask, 1000, 1000);
    }

    /**
     * Counts signaling join attempts, starting at 1 for the join made in answer().
     */
    private int joinSignalCount = 1;

    /**
     * A null event channel never matches.
     */
    private boolean isSameChannel(String channel) {
        return channel != null && channel.equals(this.channel);
    }

    /**
     * Reached from every ending path and again from onDestroy, so it can run more than once. The
     * timer fields are nulled after cancelling and finish is skipped when already finishing.
     * rtcEngine and agoraManager are null-checked because the early exit in onCreate happens
     * before they are assigned.
     */
    private void exitVideo() {

        RingModelManager.getInstance().stopRingtone();
        ScreenManager.releaseScreen();
        RingModelManager.getInstance().stopViberate();
        if (rtcEngine!=null){
        rtcEngine.stopAudioRecording();
        rtcEngine.stopPreview();}
        // Logs out and leaves the call's signaling channel, then clears the listener so late
        // signaling events no longer reach this activity.
        if (agoraManager != null) {
            agoraManager.logout();
            agoraManager.leaveChannel(channel, peer);
            agoraManager.setAgoraCallBackListener(null);
        }

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Removes the pending unanswered timeout so it cannot run after the exit.
        handler.removeCallbacks(runnable);
        MediaManager.getInstance().leaveChannel();
        MediaManager.getInstance().setMediaListener(null);
        App.setIsVideoing(false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!isFinishing())
            finish();
    }

    /**
     * Back is ignored, so only the buttons, timeouts or remote events can leave the call screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Runs exitVideo as a final cleanup, then unregisters the receiver. An
     * IllegalArgumentException saying the receiver was not registered, as after the early exit in
     * onCreate, is ignored; any other is rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitVideo();
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
            } else {
                throw e;
            }
        }
    }

    private void log(String msg) {
        LogUtils.i(TAG + "  " + msg);
    }

    /**
     * Restarts the preview and creates the renderer only once, setting the communication profile
     * at that time. Before answering the preview goes full-screen in videoView, afterwards into
     * the draggable localLayout, and it is removed from the target first so repeated calls never
     * add it twice.
     */
    private void showSelf() {
        rtcEngine.stopPreview();
        if (localView == null) {
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            localView = RtcEngine.CreateRendererView(getApplicationContext());
        }
        if (isAnswer) {
            localLayout.removeView(localView);
            localLayout.addView(localView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            videoView.removeView(localView);
            videoView.addView(localView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        rtcEngine.setupLocalVideo(new VideoCanvas(localView));
        rtcEngine.startPreview();
    }

    /**
     * Toggles the tapped icon's selected state and tint, and mutes the local audio stream while it
     * is selected.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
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
     * Same toggle for the speaker: it is on while the icon is selected, read back from the view
     * after the toggle.
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.setEnableSpeakerphone(view.isSelected());
    }

}
