/*
 * Declares the signalling operations a concrete manager must supply, namely login, joining as
 * creator or invitee, inviting, accepting or refusing an invitation, leaving, logout and release.
 * It also holds the one callback field through which events are passed on.
 */
package com.brasavel.capsule.ui.video;

/**
 * Base of the signalling manager (RtmManager): its operations and the listener that hears its
 * events, each an event id with its data.
 */
public abstract class AgoraManager {

    /**
     * Volatile, so a callback set on one thread is seen by the thread that raises events.
     */
    protected volatile AgoraCallBack callback;

    public interface AgoraCallBack {
        /**
         * Each event comes as an int id plus varargs data; the meaning of each data slot depends
         * on the id.
         */
        void onSignalEvent(int event, Object... data);
    }

    public abstract Object getRtmSignal();

    public abstract void setAgoraCallBackListener(AgoraCallBack callBack);

    public abstract void login(String account, String channel, String peer);

    public abstract void joinChannelAsCreator(String channelId);

    public abstract void joinChannelAsInvitee(String channelId);

    public abstract void inviteUser(String channelId, String calleeId);

    public abstract void leaveChannel(String channelId, String peerId);

    public abstract Object getSDKVersion();

    public abstract boolean logout();

    public abstract void getUserAttributes(String userId);

    public abstract void channelInviteAccept(String invitation, String content, int type, String headUrl);

    public abstract void channelInviteRefuse(String invitation, String content, int type, String headUrl);

    public abstract void release();
}
