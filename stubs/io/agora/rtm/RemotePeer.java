/*
 * Part of the Agora RTM stand-in: the far side of a call (the watch) in signalling. Tests and the
 * start drive it as the watch would: answer the phone's invitation (accept joins its media channel
 * through io.agora.rtc.RemoteUser), refuse it, leave the call, or invite the phone and cancel.
 */
package io.agora.rtm;

import io.agora.rtc.RemoteUser;

public final class RemotePeer {
    /** The phone's invitation that reached the far side. */
    static LocalInvitation received;
    /** The far side's invitation to the phone. */
    static RemoteInvitation sent;
    private static String channel;

    private RemotePeer() {
    }

    /** The channel of the phone's invitation while it waits for an answer, else null. */
    public static String invitedChannel() {
        return received != null && received.state == 2 ? received.getChannelId() : null;
    }

    /** Accepts the phone's waiting invitation and joins its channel. */
    public static boolean accept() {
        final LocalInvitation invitation = received;
        final RtmClient client = RtmClient.current;
        if (invitation == null || invitation.state != 2 || client == null) {
            return false;
        }
        invitation.state = 3;
        channel = invitation.getChannelId();
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                client.callManager.listener.onLocalInvitationAccepted(invitation, "");
            }
        });
        RemoteUser.join(channel);
        return true;
    }

    /** Refuses the phone's waiting invitation with this response. */
    public static boolean refuse(final String response) {
        final LocalInvitation invitation = received;
        final RtmClient client = RtmClient.current;
        if (invitation == null || invitation.state != 2 || client == null) {
            return false;
        }
        invitation.state = 4;
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                client.callManager.listener.onLocalInvitationRefused(invitation, response);
            }
        });
        return true;
    }

    /** Leaves the call: the phone's channel hears the far side leave, and the media goes. */
    public static void leave() {
        final RtmClient client = RtmClient.current;
        final String left = channel;
        if (client != null && client.channel != null && client.channel.channelId.equals(left)) {
            final RtmChannel rtmChannel = client.channel;
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    rtmChannel.listener.onMemberLeft(new RtmChannelMember("watch", left));
                }
            });
        }
        hangUp();
    }

    /**
     * Invites the user calleeId to a call in channelId from callerId (the watch), after joining
     * that media channel as a caller does. False when no client is logged in as calleeId.
     */
    public static boolean invite(String callerId, String calleeId, String channelId) {
        final RtmClient client = RtmClient.current;
        if (client == null || !calleeId.equals(client.userId)) {
            return false;
        }
        final RemoteInvitation invitation = new RemoteInvitation(callerId, channelId);
        sent = invitation;
        channel = channelId;
        RemoteUser.join(channelId);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                client.callManager.listener.onRemoteInvitationReceived(invitation);
            }
        });
        return true;
    }

    /** Cancels the far side's invitation while the phone has not answered. */
    public static boolean cancel() {
        final RemoteInvitation invitation = sent;
        final RtmClient client = RtmClient.current;
        if (invitation == null || invitation.state != 1 || client == null) {
            return false;
        }
        invitation.state = 5;
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                client.callManager.listener.onRemoteInvitationCanceled(invitation);
            }
        });
        hangUp();
        return true;
    }

    /** The phone's answer to the far side's invitation: "accepted", "refused", or null. */
    public static String answer() {
        if (sent == null) {
            return null;
        }
        return sent.state == 4 ? "accepted" : sent.state == 3 ? "refused" : null;
    }

    static void hangUp() {
        channel = null;
        RemoteUser.leave();
    }
}
