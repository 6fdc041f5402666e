// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), which needs
// Google Play services and a Firebase project: it keeps the topics the app subscribes to, so a test
// can read them. Nothing is sent anywhere.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private final Set<String> mTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /** Subscribes this app to the topic; the real call returns a Task the app ignores. */
    public synchronized void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    /** Stand-in only: the topics subscribed to so far. */
    public synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(mTopics));
    }
}
