// Stand-in for Firebase's FirebaseApp (no Google services here): initializeApp keeps the application Context for the other stand-ins.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class FirebaseApp {

    private static volatile FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Creates the default app. A later call (e.g. a new test's Application) replaces it, so the
     * stored Context is always the newest application's.
     */
    @NonNull
    public static FirebaseApp initializeApp(@NonNull Context context) {
        // No options are read from the app's resources here, so this never returns null, unlike
        // Firebase, which returns null when it finds none.
        Context app = context.getApplicationContext();
        FirebaseApp firebaseApp = new FirebaseApp(app != null ? app : context);
        defaultApp = firebaseApp;
        return firebaseApp;
    }

    /** The default app once initializeApp has run, otherwise an empty list. */
    @NonNull
    public static List<FirebaseApp> getApps(@NonNull Context context) {
        FirebaseApp app = defaultApp;
        return app == null ? Collections.emptyList() : Collections.singletonList(app);
    }

    /** Used by the other stand-ins; throws if initializeApp has not run in this process. */
    @NonNull
    public static FirebaseApp getInstance() {
        FirebaseApp app = defaultApp;
        if (app == null) {
            throw new IllegalStateException(
                    "FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return app;
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }
}
