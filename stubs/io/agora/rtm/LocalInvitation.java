/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): a call invitation this client sends. States as the SDK numbers them: 0 idle, 1 sent, 2 received by the peer, 3 accepted, 4 refused, 5 cancelled, 6 failed.
 */
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String channelId;
    int state;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getState() {
        return state;
    }
}
