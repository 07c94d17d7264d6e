// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (no reporting backend here): recorded exceptions go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs {@code throwable} (with its stack trace) at error level under the tag FirebaseCrashlytics. */
    public void recordException(@NonNull Throwable throwable) {
        Log.e(TAG, "Non-fatal exception recorded", throwable);
    }
}
