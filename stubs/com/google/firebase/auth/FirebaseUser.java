// Stand-in for Firebase Authentication's FirebaseUser (no sign-in server here): the signed-in user, known by its uid.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(@NonNull String uid) {
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }
}
