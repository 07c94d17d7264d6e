// Stand-in for Firebase Realtime Database's FirebaseDatabase (no server here): the tree is the "database" object of stubs/firebase-data.json.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private volatile boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Kept only: the data file is always available offline. */
    public void setPersistenceEnabled(boolean isEnabled) {
        // Never throws here, while Firebase throws when this is called after the database is
        // already in use.
        persistenceEnabled = isEnabled;
    }

    /** A reference to {@code path}, e.g. "/support/1/privacy"; slashes at either end are ignored. */
    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(path);
    }
}
