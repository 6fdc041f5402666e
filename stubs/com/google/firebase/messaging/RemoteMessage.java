// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push message,
// its data a map of strings, built with RemoteMessage.Builder as in the real library.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String mTo;
    private final Map<String, String> mData;

    private RemoteMessage(String to, Map<String, String> data) {
        mTo = to;
        mData = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }

    public String getTo() {
        return mTo;
    }

    public static class Builder {
        private final String mTo;
        private final Map<String, String> mData = new LinkedHashMap<>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            mData.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, mData);
        }
    }
}
