// Stand-in for Firebase Cloud Messaging's RemoteMessage (no FCM here): a message's data payload, built from a map (e.g. by a test).
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(@NonNull Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The data payload (key/value pairs); never null. */
    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
