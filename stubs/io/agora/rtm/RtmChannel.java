/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): a signalling channel the client
 * joins and leaves; the far side (RemotePeer) leaving it is reported to its listener.
 */
package io.agora.rtm;

public class RtmChannel {
    private final RtmClient client;
    final String channelId;
    final RtmChannelListener listener;
    private boolean joined;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(final ResultCallback<Void> callback) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (client.userId == null) {
                    callback.onFailure(new ErrorInfo(102, "not logged in"));
                } else if (joined) {
                    callback.onFailure(new ErrorInfo(6, "already joined"));
                } else {
                    joined = true;
                    client.channel = RtmChannel.this;
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void leave(final ResultCallback<Void> callback) {
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                joined = false;
                if (client.channel == RtmChannel.this) {
                    client.channel = null;
                }
                callback.onSuccess(null);
            }
        });
    }

    /** Frees the channel object; nothing is held for it here. */
    public void release() {
    }
}
