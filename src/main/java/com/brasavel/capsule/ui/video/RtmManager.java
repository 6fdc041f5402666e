/*
 * Wraps one Agora RTM client for call signalling. It logs in with retries, joins and leaves
 * channels, sends and answers call invitations, and reports each outcome to the shared callback as
 * an int event code with channel and peer data. Login results arrive through this class's own
 * onSuccess and onFailure, which either end the ten-second timeout window or trigger relogins. An
 * incoming invitation is stored in mRemoteInvitation and then either posted to a background
 * HandlerThread, which opens IncomingActivity, or, on newer Android with the app in the
 * background, raised as a full-screen notification while CallTime ticks each second. Accept and
 * refuse later act on that stored invitation, and videoContext must be set before any invitation
 * arrives because both paths use it.
 */
package com.brasavel.capsule.ui.video;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lidroid.xutils.util.LogUtils;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.fcm.NotificationClickReceiver;
import com.brasavel.utils.RingModelManager;
import com.brasavel.utils.ScreenManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the client, login-result, channel and call listeners itself, so every SDK event and
 * every login outcome lands in this one instance.
 */
public class RtmManager extends AgoraManager implements
        RtmClientListener,
        ResultCallback<Void>,
        RtmChannelListener,
        RtmCallEventListener {

    /**
     * Delay in milliseconds of the login timeout task, which only logs when it fires; once it has
     * run or been cancelled, a code-9 login failure no longer triggers another attempt.
     */
    private static final int LOGIN_TIME_PROTECTED = 10000;

    private String currentAccount;
    private String mPushChannel;
    private String mPushPeer;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private int mRtmConnectionState;

    private RtmCallManager mRtmCallManager;
    private LocalInvitation mLocalInvitation;
    private RemoteInvitation mRemoteInvitation;
    /**
     * Counts login attempts since the last public login call: reset to 1 there and raised by each
     * relogin; past 5 the timeout future is cancelled, which ends the relogin loop.
     */
    private int loginCount = 1;

    private int flag = 0;
    private Handler mHandler;
    private Message mMsg;
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Stays -100 until setCallType is called, and is sent as the TYPE extra to IncomingActivity
     * and to the notification intent.
     */
    private int callType = -100;

    private ScheduledThreadPoolExecutor timerExecutor;
    private ScheduledFuture timerFuture;
    private String videoTitle;
    private String videoContent;
    /**
     * Must be set through setVideoContext before an invitation arrives: the handler starts
     * IncomingActivity with it and the notification is built from it.
     */
    Context videoContext;
    public boolean isLogOutRtm = false;

    private RtmManager() {
        // Incoming-call messages are handled on this dedicated background thread, not the main
        // thread, so startActivity is called from there with FLAG_ACTIVITY_NEW_TASK.
        HandlerThread thread = new HandlerThread("SignalManager");
        thread.start();
        mHandler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // What 0 is the only message posted, by onRemoteInvitationReceived and by
                // CallTime; while a video call is in progress it is dropped and nothing opens.
                if (msg.what == 0) {
                    if (!App.isVideoing()) {
                        RemoteInvitation invitation = (RemoteInvitation)msg.obj;
                        // Stops the ringing countdown before the incoming screen opens, so
                        // CallTime neither posts again nor times the call out afterwards, and
                        // drops the messages it had already queued.
                        if (null != mTask){
                            mTask.cancel();
                            mTask = null;
                        }
                        if (null != mTimer){
                            mTimer.cancel();
                            mTimer = null;
                        }
                        removeMessages(0);
                        Intent intent = new Intent(videoContext, IncomingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Falls back to the channel and peer stored at login when the invitation
                        // does not carry them.
                        intent.putExtra("channel", invitation.getChannelId() == null ? mPushChannel : invitation.getChannelId());
                        intent.putExtra("invitee", invitation.getCallerId() == null ? mPushPeer : invitation.getCallerId());
                        intent.putExtra("getPushTime",System.currentTimeMillis());
                        intent.putExtra("TYPE", callType);
                        videoContext.startActivity(intent);
                    }
                }
            }
        };

        initRtmClient();
    }

    public int getCallType() {
        return callType;
    }

    public TimerTask getTask() {
        return mTask;
    }

    public Timer getTimer() {
        return mTimer;
    }

    private String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public void setVideoContext(Context vtext) {
        videoContext = vtext;
    }

    public Context getVideoContext() {
        return videoContext;
    }

    private static class Holder {
        /**
         * Built the first time getInstance touches Holder, so the HandlerThread and the RTM client
         * are not created until then.
         */
        private static RtmManager instance = new RtmManager();
    }

    /*单例*/
    public static RtmManager getInstance() {
        return Holder.instance;
    }

    /**
     * RTM signal
     */
    @Override
    public RtmClient getRtmSignal() {
        // initRtmClient catches and prints exceptions, so mRtmClient can still be null after a
        // failed creation; this call tries again.
        if (null == mRtmClient) {
            initRtmClient();
        }
        return mRtmClient;
    }

    /**
     * RTM初始化
     * RTM initialize
     */
    private void initRtmClient() {
        try {
            mRtmClient = RtmClient.createInstance(App.appContext, "YOUR_AGORA_APP_ID", this);
            mRtmCallManager = mRtmClient.getRtmCallManager();
            mRtmCallManager.setEventListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallType(int type) {
        this.callType = type;
    }

    public void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    public void setVideoContent(String msg) {
        this.videoContent = msg;
    }

    @Override
    public void setAgoraCallBackListener(AgoraCallBack callBack) {
        // One listener serves every signal event, including login and invitation results;
        // leaveChannel clears it.
        this.callback = callBack;
    }

    //登录RTM
    @Override
    public void login(String currentAccount, String pushChannel, String pushPeer) {
        LogUtils.i("当前[" + currentAccount + "]正在登录，不需要重复操作");
        loginCount=1;
        this.currentAccount = currentAccount;
        this.mPushChannel = pushChannel;
        this.mPushPeer = pushPeer;
        //3.登录声网服务器
        login(true);
        // The push ids were copied into fields above before the asynchronous login started, so the
        // App-wide copies can be cleared here.
        App.setAppPushChannelId(null);
        App.setAppPushPeerId(null);
    }

    private void reLogin(){
        // Continues the same attempt series: no new timeout is scheduled, so the original
        // ten-second window still bounds the retries.
        loginCount++;
        login(false);
    }

    /**
     * Synchronized so overlapping calls do not swap timerExecutor or timerFuture midway. Returns
     * early until the public login has set an account.
     */
    private synchronized void login(boolean timerEnable) {
        if(TextUtils.isEmpty(currentAccount)){
            return;
        }
        // Login success shuts the executor down, so a later login builds a new single-thread one
        // here.
        if (timerExecutor == null || timerExecutor.isShutdown()) {
            timerExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                private AtomicInteger count = new AtomicInteger(0);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("rtm-login-timer-" + count.addAndGet(1));
                    return thread;
                }
            });
            //直接取消延时任务
            timerExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            //取消周期性任务
            timerExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        }
        // Only a fresh login starts a new timeout window; relogins keep the existing one.
        if(timerEnable) {
            //取消未完成的登录超时任务
            if (null != timerFuture && !timerFuture.isCancelled()) {
                timerFuture.cancel(true);
            }
            //取消多次登录的超时任务
            BlockingQueue<Runnable> queue = timerExecutor.getQueue();
            if (null != queue && !queue.isEmpty()) {
                Runnable task = queue.poll();
                while (null != task) {
                    timerExecutor.remove(task);
                    task = queue.poll();
                }
            }
            // The task only logs, but once it runs timerFuture is done, which onFailure reads as
            // the end of the relogin window.
            timerFuture = timerExecutor.schedule(()->{
                LogUtils.e("登录声网超时");
            }, LOGIN_TIME_PROTECTED, TimeUnit.MILLISECONDS);
        }
        //3.登录声网服务器
        mRtmClient.login(null, this.currentAccount, this);
        //4.超过5次登录尝试后，取消登录超时任务
        if(loginCount>5 && timerFuture != null && !timerFuture.isCancelled()){
            // Worked count: login(true) is attempt 1 and relogins raise the count to 2 through 6.
            // At 6 the future is cancelled after the request goes out, so a code-9 failure of that
            // sixth attempt finds it done and stops, giving at most six login calls per series.
            timerFuture.cancel(true);
        }
    }

    /**
     * 创建者，频道加入
     * Creator, channel added
     *
     * @param channelId channel ID
     */
    @Override
    public void joinChannelAsCreator(final String channelId) {
        // Replaces any previous channel object without leaving it; success or failure is reported
        // as event 2, with 0 or the SDK error code.
        mRtmChannel = mRtmClient.createChannel(channelId, this);
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (null != callback) {
                    callback.onSignalEvent(2, true, channelId, 0);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (null != callback) {
                    callback.onSignalEvent(2, false, channelId, errorInfo.getErrorCode());
                }
            }
        });
    }

    /**
     * 邀请者，频道加入
     * Inviter, channel added
     *
     * @param channelId channel ID
     */
    @Override
    public void joinChannelAsInvitee(final String channelId) {
        // Same as joinChannelAsCreator except that the callback gets no error code.
        mRtmChannel = mRtmClient.createChannel(channelId, this);
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (null != callback) {
                    callback.onSignalEvent(2, true, channelId);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (null != callback) {
                    // 6: 已在频道中，按加入成功处理
                    if (errorInfo.getErrorCode() == 6) {
                        callback.onSignalEvent(2, true, channelId);
                    } else {
                        callback.onSignalEvent(2, false, channelId);
                    }
                }
            }
        });
    }

    /**
     * 邀请通话，呼叫
     *
     * @param channelId 频道号
     * @param calleeId  peerID
     */
    @Override
    public void inviteUser(String channelId, String calleeId) {
        // The invitation is kept so leaveChannel can cancel it. A send failure goes through
        // onLocalInvitationFailure, so the caller gets event 10 both for send errors and for
        // failures the SDK reports later.
        mLocalInvitation = mRtmCallManager.createLocalInvitation(calleeId);
        mLocalInvitation.setChannelId(channelId);
        mRtmCallManager.sendLocalInvitation(mLocalInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                onLocalInvitationFailure(mLocalInvitation, errorInfo.getErrorCode());
            }
        });
    }

    @Override
    public void leaveChannel(String channelID, String peerID) {

        // Leave is requested and the channel released at once, without waiting for the leave
        // result.
        if (null != mRtmChannel) {
            mRtmChannel.leave(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
            mRtmChannel.release();
            mRtmChannel = null;
        }
        if (mLocalInvitation != null) {
            mRtmCallManager.cancelLocalInvitation(mLocalInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
        // After this no signal events reach the previous listener until setAgoraCallBackListener
        // is called again.
        callback = null;
    }

    /**
     * 连接状态监听
     * Connection Status Listening
     *
     * @param state  new connection state
     * @param reason reason for state change
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        mRtmConnectionState = state;
    }

    /**
     * 登录成功
     */
    @Override
    public void onSuccess(Void aVoid) {
        // Reached only for login results, since this instance is the ResultCallback only for
        // mRtmClient.login. Cancelling the future and shutting the executor end the timeout
        // window; event 1 carries the push channel and peer given at login.
        if(null != timerFuture && !timerFuture.isDone()){
            timerFuture.cancel(true);
        }
        if(null != timerExecutor && !timerExecutor.isShutdown()){
            timerExecutor.shutdownNow();
        }
        if (null != callback) {
            callback.onSignalEvent(1, true, mPushChannel, mPushPeer);
        }
    }

    /**
     * 登录失败
     *
     * @param errorInfo 错误信息
     */
    @Override
    public void onFailure(ErrorInfo errorInfo) {
        int errorCode = errorInfo.getErrorCode();
        // isDone is true once the ten-second task has run or the future was cancelled after five
        // attempts, so it marks the retry window as over.
        boolean overRelogin = null != timerFuture && timerFuture.isDone();
        switch (errorCode){
            case 0:
            // Code 8 takes the same path as 0: timeout stopped, executor shut down and event 1
            // reported.
            case 8: //按登录成功处理
                if(null != timerFuture && !timerFuture.isDone()){
                    timerFuture.cancel(true);
                }
                if(null != timerExecutor && !timerExecutor.isShutdown()){
                    timerExecutor.shutdownNow();
                }
                if (null != callback) {
                    callback.onSignalEvent(1, true, mPushChannel, mPushPeer);
                }
                break;

            case 9: //重新登录
                // Example: attempt 1 fails with 9 two seconds in while the future is still
                // pending, so reLogin sends attempt 2. Any other code ends the series with no
                // event.
                if(!overRelogin){
                    reLogin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 频道成员离开
     * Channel member leaves
     *
     * @param member 频道成员
     */
    @Override
    public void onMemberLeft(RtmChannelMember member) {
        if (null != callback) {
            // Event 11 carries only the channel id of the member who left.
            callback.onSignalEvent(11, member.getChannelId());
        }
    }

    @Override
    public void onMemberJoined(RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

    }

    /**
     * 呼叫成功
     * Call to success
     *
     * @param invitation 邀请体
     */
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        if (null != callback) {
            // Local invitation events pass channel, callee and state: 9 received by peer, 3
            // accepted, 4 refused, 7 canceled, and 10 failure with the error code appended.
            callback.onSignalEvent(9, invitation.getChannelId(), invitation.getCalleeId(), invitation.getState());
        }
    }

    /**
     * 呼叫被接受
     * The call is accepted
     *
     * @param invitation 邀请体
     */
    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String signalResponse) {
        if (null != callback) {
            callback.onSignalEvent(3, invitation.getChannelId(), invitation.getCalleeId(), invitation.getState());
        }
    }

    /**
     * 呼叫被拒绝
     * The call is denied
     *
     * @param invitation 邀请体
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String signalResponse) {
        if (null != callback) {
            callback.onSignalEvent(4, invitation.getChannelId(), invitation.getCalleeId(), invitation.getState());
        }
    }

    /**
     * 取消呼叫
     * Call cancelation
     *
     * @param invitation 邀请体
     */
    @Override
    public void onLocalInvitationCanceled(LocalInvitation invitation) {
        if (null != callback) {
            callback.onSignalEvent(7, invitation.getChannelId(), invitation.getCalleeId(), invitation.getState());
        }
    }

    /**
     * 只呼叫失败
     * Only call failure
     *
     * @param invitation 邀请体
     */
    @Override
    public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        if (null != callback) {
            callback.onSignalEvent(10, invitation.getChannelId(), invitation.getCalleeId(), invitation.getState(), errorCode);
        }
    }

    /**
     * 呼叫接收
     * Call to receive
     *
     * @param invitation 邀请体
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        // Kept for CallTime and for channelInviteAccept and channelInviteRefuse, which act only on
        // the latest invitation; a newer one replaces it.
        mRemoteInvitation = invitation;
        // Above Android 9 (P), with the app in the background, a full-screen notification is
        // shown instead of starting IncomingActivity, and CallTime polls each second until the app
        // is back in the foreground.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P  && App.appRunBackGround) {
            showVideoNotification(getVideoContext(), getVideoTitle(), getVideoContent(), getCallType(), invitation);
            // The countdown of an invitation still ringing stops here, or it would go on to open
            // and then time out this one.
            if (null != mTimer) {
                mTimer.cancel();
            }
            // run is called once directly so the first tick happens now, then the timer repeats
            // every second after one second. Trace: the direct run takes the count to 59 and ticks
            // at 1 s to 59 s bring it to 0, so ringing stops about 59 s after the invitation.
            mTask = new CallTime();
            mTask.run();
            mTimer = new Timer();
            mTimer.schedule(mTask, 1 * 1000, 1000);
        } else {
            // In the foreground the screen opens after 500 ms through the handler, and this path
            // starts no countdown.
            mMsg = mHandler.obtainMessage(0);
            mMsg.obj = invitation;
            mHandler.sendMessageDelayed(mMsg, 500);
        }
    }

    /**
     * Ringing countdown starting at 60 ticks. While the app is in the foreground and the call has
     * not been cancelled it posts message 0 with a 2 s delay; at zero it marks the call cancelled
     * and stops the ringtone, vibration and screen hold.
     */
    private class CallTime extends TimerTask {
        /**
         * Each new CallTime starts again from 60 and counts down once per run.
         */
        int videoCallWaitTime = 60;

        @Override
        public void run() {
            videoCallWaitTime--;
            // Each passing tick queues a message with a 2 s delay, and the handler drops the rest
            // once the first opens IncomingActivity. At 0 the tick still posts once before the
            // call is marked cancelled below.
            if (videoCallWaitTime >= 0 && !App.appRunBackGround && !App.isCancelCall()) {
                mMsg = mHandler.obtainMessage(0);
                mMsg.obj = mRemoteInvitation;
                mHandler.sendMessageDelayed(mMsg, 2 * 1000);
            }
            if (videoCallWaitTime <= 0) {
                App.setCancelCall(true);
                // These are the fields, so this stops whichever countdown is installed;
                // onRemoteInvitationReceived installs the instance it schedules.
                mTask.cancel();
                mTimer.cancel();
                RingModelManager.getInstance().stopRingtone();
                ScreenManager.releaseScreen();
                RingModelManager.getInstance().stopViberate();
            }
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {

    }

    /**
     * 呼叫取消
     * Call canceled
     *
     * @param invitation 邀请体
     */
    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
        // The flag stops CallTime from posting further messages, though its timer keeps ticking
        // until the count reaches zero.
        App.setCancelCall(true);
        //取消呼叫，移除待处理的来电消息并停止响铃和振动
        if (mHandler.hasMessages(0)) {
            // Ringtone and vibration are stopped here only when an incoming-call message was still
            // queued.
            mHandler.removeMessages(0);
            RingModelManager.getInstance().stopViberate();
            RingModelManager.getInstance().stopRingtone();
        }
        if (null != callback) {
            callback.onSignalEvent(7, invitation.getChannelId(), invitation.getCallerId(), invitation.getState());
        }
    }

    /**
     * 只取消呼叫失败
     *
     * @param invitation 邀请体
     */
    @Override
    public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
        if (null != callback) {
            // A remote invitation failure is reported with the same event 7 and arguments as a
            // cancel.
            callback.onSignalEvent(7, invitation.getChannelId(), invitation.getCallerId(), invitation.getState());
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {

    }

    /**
     * RTM版本信息
     */
    @Override
    public Object getSDKVersion() {
        if (null != mRtmClient) {
            // Returns null until a client exists, although the version itself comes from a static
            // call.
            return RtmClient.getSdkVersion();
        }
        return null;
    }

    /**
     * 登出
     * logout
     */
    @Override
    public boolean logout() {
        // The result callbacks set isLogOutRtm when the SDK answers; the method returns the field
        // as it stands once the request has been sent.
        mRtmClient.logout(new ResultCallback<Void>() {
            /**
             * Logout succeeded.
             *
             * @param aVoid not null.
             */
            @Override
            public void onSuccess(Void aVoid) {
                isLogOutRtm = true;
            }

            /**
             * Logout failed.
             *
             * @param errorInfo gives the error code and reason.
             */
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                isLogOutRtm = false;
            }
        });
        return isLogOutRtm;
    }

    @Override
    public void getUserAttributes(String userId) {
        mRtmClient.getUserAttributes(userId, new ResultCallback<List<RtmAttribute>>() {
            @Override
            public void onSuccess(List<RtmAttribute> rtmAttributes) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> list) {

    }

    @Override
    public void onMemberCountUpdated(int i) {

    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String s) {

    }

    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

    }

    /**
     * 通话接收
     * Call receiving
     *
     * @param invitation 邀请体
     */
    @Override
    public void channelInviteAccept(String invitation, String content, int type, String headUrl) {
        // The parameters are not used; the invitation accepted is mRemoteInvitation, the last one
        // received.
        mRtmCallManager.acceptRemoteInvitation(mRemoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 通话拒绝
     * Refuse a call
     *
     * @param invitation 邀请体
     */
    @Override
    public void channelInviteRefuse(String invitation, String content, int type, String headUrl) {
        // Like channelInviteAccept, this acts on the stored mRemoteInvitation and ignores its
        // parameters.
        mRtmCallManager.refuseRemoteInvitation(mRemoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

    }

    /**
     * 释放资源
     * Release resource
     */
    @Override
    public void release() {
        // Releases the SDK client; the mRtmClient reference is left as it is.
        mRtmClient.release();
    }

    /**
     * 振铃提示
     * Ringing prompt
     *
     * @param context      上下文
     * @param notifyTitle  标题
     * @param notifyMsg    内容
     */
    private static void showVideoNotification(Context context, String notifyTitle, String notifyMsg, int callType, RemoteInvitation mRemoteInvitation) {
        Intent callIntent = new Intent(context, NotificationClickReceiver.class);
        // A request code based on seconds gives each call its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras when two calls fall in the same second.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("channel", mRemoteInvitation.getChannelId());
        callIntent.putExtra("invitee", mRemoteInvitation.getCallerId());
        callIntent.putExtra("getPushTime", System.currentTimeMillis());
        callIntent.putExtra("TYPE", callType);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A fresh channel id from the current milliseconds, so on Android O and later each
        // notification is posted on its own newly created channel.
        String channelId = System.currentTimeMillis() + "";
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Both the full-screen action and the content action send the same broadcast PendingIntent
        // to NotificationClickReceiver with the call extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setContentTitle(notifyTitle)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(notifyMsg)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLights(Color.RED, 1, 1)
                .setOnlyAlertOnce(false)
                .setFullScreenIntent(pIntent, true)
                .setSound(uri)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pIntent);

        final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On O and later the channel's IMPORTANCE_HIGH governs how the notification alerts,
            // and the builder's priority is used only below O.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    notifyTitle, NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each incoming-call notification replace the previous one.
        mNotifyMgr.notify(0, builder.build());
    }

    private enum RtmLoginState {
        LOGIN_STATE_LOGGED_OUT,     //未登录
        LOGIN_STATE_LOGGING,        //登录中
        LOGIN_STATE_LOGGED_IN       //已登录
    }

    /**
     * Public call kinds; the intents carry the int callType field, not this enum.
     */
    public enum CallType {
        INCOMING_VIDEO_CALL,//来电视频呼叫
        INCOMING_VOIP_CALL,//来电语音呼叫
        OUTGOING_VIDEO_CALL,//去电视频呼叫
        OUTGOING_VOIP_CALL//去电语音呼叫
    }
}
