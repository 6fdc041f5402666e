package com.brasavel.capsule.fcm;

import com.brasavel.utils.PushMsgUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

/**
 * Receives the pushes: a new token is kept under REFRESHED_TOKEN until the main screen has sent
 * it to the server; each data message goes to PushMsgUtils.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String REFRESHED_TOKEN = "refreshed_token";

    @Override
    public void onNewToken(String token) {
        Hawk.put(REFRESHED_TOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The application's context: PushMsgUtils hands it on to RtmManager, which outlives this
        // service.
        PushMsgUtils.handleChatMsg(getApplicationContext(), message.getData());
    }
}
