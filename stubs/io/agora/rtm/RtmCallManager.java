/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): call invitations between this
 * client and the far side (RemotePeer).
 */
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /** The far side is reached while this client is logged in; it then holds the invitation. */
    public void sendLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                // The calleeId is never read: once logged in, the far side always gets the
                // invitation and it is marked received at once, whereas the SDK delivers it only
                // to the named callee.
                if (client.userId == null) {
                    callback.onFailure(new ErrorInfo(102, "not logged in"));
                    return;
                }
                invitation.state = 1;
                callback.onSuccess(null);
                RemotePeer.received = invitation;
                invitation.state = 2;
                listener.onLocalInvitationReceivedByPeer(invitation);
            }
        });
    }

    /** Only an invitation still waiting for an answer can be cancelled. */
    public void cancelLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (invitation.state != 1 && invitation.state != 2) {
                    callback.onFailure(new ErrorInfo(1, "invitation is not pending"));
                    return;
                }
                invitation.state = 5;
                callback.onSuccess(null);
                if (listener != null) {
                    listener.onLocalInvitationCanceled(invitation);
                }
            }
        });
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer(invitation, 4, callback);
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        answer(invitation, 3, callback);
    }

    private void answer(final RemoteInvitation invitation, final int state, final ResultCallback<Void> callback) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (invitation == null || invitation.state != 1) {
                    callback.onFailure(new ErrorInfo(1, "no invitation waiting for an answer"));
                    return;
                }
                invitation.state = state;
                callback.onSuccess(null);
                if (state == 4) {
                    listener.onRemoteInvitationAccepted(invitation);
                } else {
                    listener.onRemoteInvitationRefused(invitation);
                    RemotePeer.hangUp();
                }
            }
        });
    }
}
