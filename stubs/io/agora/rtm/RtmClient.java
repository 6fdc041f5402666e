/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): the signalling client. One client
 * logs in under a user id; channels, invitations and the far side (RemotePeer) meet here. Results
 * and events come back on the main thread, as the service calls back, and follow the SDK's error
 * codes (login: 3 invalid user id, 8 already logged in; channel join: 6 already joined, 102 not
 * logged in).
 */
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RtmClient {
    static RtmClient current;

    final RtmClientListener listener;
    final RtmCallManager callManager;
    String userId;
    RtmChannel channel;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
        this.callManager = new RtmCallManager(this);
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new Exception("RtmClient.createInstance: context and appId are required");
        }
        current = new RtmClient(listener);
        return current;
    }

    public static String getSdkVersion() {
        return "1.4.0 stand-in";
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null || userId.isEmpty()) {
                    callback.onFailure(new ErrorInfo(3, "invalid user id"));
                } else if (userId.equals(RtmClient.this.userId)) {
                    callback.onFailure(new ErrorInfo(8, "already logged in"));
                } else {
                    RtmClient.this.userId = userId;
                    // 3 connected, reason 2 login success
                    listener.onConnectionStateChanged(3, 2);
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                userId = null;
                channel = null;
                // 1 disconnected, reason 8 logout
                listener.onConnectionStateChanged(1, 8);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    /** Nothing is stored for users here, so the list is empty. */
    public void getUserAttributes(String userId, final ResultCallback<List<RtmAttribute>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ArrayList<RtmAttribute>());
            }
        });
    }

    public void release() {
        userId = null;
        channel = null;
        if (current == this) {
            current = null;
        }
    }

    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
