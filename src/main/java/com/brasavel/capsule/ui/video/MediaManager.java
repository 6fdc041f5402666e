/*
 * Wraps a single RtcEngine video-call session and relays its event callbacks to one registered
 * listener as integer-coded events. getInstance lazily builds the sole MediaManager, whose
 * constructor creates the engine with video on and registers this object as the engine's event
 * handler. Callers set a MediaCallback and then call joinChannel; engine events are forwarded as
 * onMediaEvent(code, args...), and leaveChannel drops the listener. The engine can be destroyed
 * and is rebuilt on the next getRtcEngine call.
 */
package com.brasavel.capsule.ui.video;

import com.brasavel.capsule.base.App;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class MediaManager extends IRtcEngineEventHandler {

    private RtcEngine rtcEngine;

    private MediaCallback callback;

    private int facing = 0x00;

    private static MediaManager instance;

    private MediaManager() {
        initRtcEngine();
    }

    public static MediaManager getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the first check from building two managers.
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the engine only when none exists; if creation throws, the field is left null so that
     * a later getRtcEngine call tries again.
     */
    private synchronized void initRtcEngine() {
        if (rtcEngine == null) {
            synchronized (MediaManager.class) {
                if (rtcEngine == null) {
                    try {
                        // Passing this as the handler routes every engine event into the overrides
                        // below.
                        rtcEngine = RtcEngine.create(App.appContext, "YOUR_AGORA_APP_ID", this);
                        rtcEngine.enableVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        rtcEngine = null;
                    }
                }
            }
        }
    }

    /**
     * Zero turns video on and any other value turns it off.
     */
    public void enableVideo(int callType) {
        if (callType == 0x00) {
            rtcEngine.enableVideo();
        } else {
            rtcEngine.disableVideo();
        }
    }

    /**
     * Releases the engine through the static destroy and clears the field so that getRtcEngine
     * builds a fresh one; a second call does nothing.
     */
    public void destoryRtcEngine() {
        if (rtcEngine != null) {
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    private int getFacing() {
        return facing;
    }

    public void setMediaListener(MediaCallback listener) {
        callback = listener;
    }

    /**
     * 加入聊天
     */
    public void joinChannel(String channelName) {
        // Joins with no token, no extra info and uid 0; the outcome arrives through
        // onJoinChannelSuccess as event 1.
        rtcEngine.joinChannel(null, channelName, null, 0);
    }

    public void leaveChannel() {
        // Leaving also stops local preview, and the listener is cleared so that no later events
        // reach it; call setMediaListener again before the next join.
        rtcEngine.leaveChannel();
        rtcEngine.stopPreview();
        callback = null;
    }

    /**
     * Receives events as a code plus arguments: 1 is join success (true, channel, uid, elapsed), 2
     * or 7 is remote video state for uid, 3 is the first local frame (width, height, elapsed), 4
     * is a user joined (uid, elapsed), 5 is an error or warning code, and 6 is a user offline
     * (uid, reason).
     */
    public interface MediaCallback {
        void onMediaEvent(int what, Object... params);
    }

    @Override
    public void onRtcStats(RtcStats stats) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (callback != null) {
            callback.onMediaEvent(4, uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (callback != null) {
            callback.onMediaEvent(6, uid, reason);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        if (callback != null) {
            // states 1 and 2: remote video starting / decoding
            if (state == 1
                    || state == 2) {
                callback.onMediaEvent(2, uid);
            } else {
                callback.onMediaEvent(7, uid);
            }
        }
    }

    @Override
    public void onLocalVideoStateChanged(int localUid, int state) {
        super.onLocalVideoStateChanged(localUid, state);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        super.onRemoteAudioStats(stats);
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {

    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        if (callback != null) {
            callback.onMediaEvent(3, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onLeaveChannel(RtcStats rtcStats) {

    }

    @Override
    public void onError(int err) {

        if (callback != null) {
            // Error 17 is sent under code 4, the code also used for a joined user, with the error
            // as its only argument; for example, err 17 gives onMediaEvent(4, 17).
            if (err == 17) {
                callback.onMediaEvent(4, err);
            } else {
                callback.onMediaEvent(5, err);
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (callback != null) {
            callback.onMediaEvent(1, true, channel, uid, elapsed);
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        // Each route value from 0 to 5 selects its own description text, and any other value
        // selects the default text.
        switch (routing) {
            case 0:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用耳机为语音路由").toString();
                break;
            case 1:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用听筒为语音路由").toString();
                break;
            case 2:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用不带麦的耳机为语音路由").toString();
                break;
            case 3:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用手机的扬声器为语音路由").toString();
                break;
            case 4:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用外接的扬声器为语音路由").toString();
                break;
            case 5:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用蓝牙耳机为语音路由").toString();
                break;
            default:
                new StringBuilder().append("语音路由已变更回调：")
                        .append("使用默认的语音路由").toString();
                break;
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onWarning(int warn) {

        // Only warnings 104 and 106 reach the listener, as code 5 with the warning value; 8, 16
        // and all other values are ignored.
        switch (warn) {
            case 8:
                break;
            case 16:
                break;
            case 104: {
                if (callback != null) {
                    callback.onMediaEvent(5, warn);
                }
            }
            break;
            case 106: {
                if (callback != null) {
                    callback.onMediaEvent(5, warn);
                }
            }
            default:
                break;
        }
    }

    public RtcEngine getRtcEngine() {
        // Retries engine creation after a destroy or a failed start, so callers can still get null
        // if creation fails again.
        if (rtcEngine == null) {
            initRtcEngine();
        }
        return rtcEngine;
    }
}
