// Stand-in for Firebase Authentication's FirebaseAuth (no sign-in server here): anonymous sign-in that succeeds at once.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /**
     * Held only in memory, so every process starts signed out, whereas Firebase keeps the user
     * across app restarts.
     */
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null until a sign-in has completed. */
    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in as a new anonymous user (random uid), or keeps the one already signed in; the Task is already complete. */
    @NonNull
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
