/*
 * Stand-in for the Agora RTC SDK's event handler: the engine calls these on the app's side.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * These classes are empty here, while the Agora SDK's stats classes hold public fields, such
     * as totalDuration in RtcStats and uid and volume in AudioVolumeInfo.
     */
    public static class RtcStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class AudioVolumeInfo {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localUid, int state) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onWarning(int warn) {
    }
}
