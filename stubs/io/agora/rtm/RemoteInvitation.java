/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): a call invitation this client receives. States as the SDK numbers them: 1 received, 3 refused, 4 accepted, 5 cancelled, 6 failed.
 */
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String channelId;
    int state = 1;

    RemoteInvitation(String callerId, String channelId) {
        this.callerId = callerId;
        this.channelId = channelId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getState() {
        return state;
    }
}
