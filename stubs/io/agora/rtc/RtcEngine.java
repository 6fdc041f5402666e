/*
 * Stand-in for the Agora RTC SDK's engine (io.agora.rtc, not able to run here: it is native and
 * needs a camera). It keeps the state the app sets (video, preview, canvases, speaker, mute, the
 * joined channel) and calls the event handler back on the main thread as the service does: a
 * join succeeds, and the far side (RemoteUser) joining or leaving the same channel is reported.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;
    private static int nextUid = 1000;

    final IRtcEngineEventHandler handler;
    String channel;
    int localUid;
    boolean video;
    boolean preview;
    boolean speakerphone;
    boolean audioMuted;
    VideoCanvas localCanvas;
    VideoCanvas remoteCanvas;
    VideoEncoderConfiguration encoderConfiguration;
    int channelProfile;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new Exception("RtcEngine.create: context and appId are required");
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
        }
        instance = null;
    }

    static synchronized RtcEngine current() {
        return instance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    public int disableVideo() {
        video = false;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null || configuration.dimensions == null) {
            return -2;
        }
        encoderConfiguration = configuration;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    /** Binds the far side's stream to a view; fails (-2) for a user who is not in the channel. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (channel == null || !channel.equals(RemoteUser.channel) || canvas.uid != RemoteUser.UID) {
            return -2;
        }
        remoteCanvas = canvas;
        return 0;
    }

    public int startPreview() {
        preview = video && localCanvas != null;
        return 0;
    }

    public int stopPreview() {
        preview = false;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    /** Joins a channel; uid 0 lets the engine give one. The result comes back through the handler. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        localUid = uid != 0 ? uid : nextUid++;
        final int joinedUid = localUid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, 0);
                if (channelName.equals(RemoteUser.channel)) {
                    remoteJoined();
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            remoteCanvas = null;
            // the mute state lasts for one call
            audioMuted = false;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return 0;
    }

    void remoteJoined() {
        handler.onUserJoined(RemoteUser.UID, 0);
        // state 2: the far side's video is decoding
        handler.onRemoteVideoStateChanged(RemoteUser.UID, 2, 0, 0);
    }

    void remoteLeft() {
        remoteCanvas = null;
        // reason 0: the far side quit
        handler.onUserOffline(RemoteUser.UID, 0);
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
