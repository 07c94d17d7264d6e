// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no FCM here): a Service whose message and token callbacks do nothing unless overridden.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    /** Called for each message received; a test may call it directly with a built RemoteMessage. */
    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /** Called when a new registration token is issued. */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
