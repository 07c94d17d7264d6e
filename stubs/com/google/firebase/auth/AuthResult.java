// Stand-in for Firebase Authentication's AuthResult (no sign-in server here): the result type of signInAnonymously, holding the signed-in user.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    @Nullable
    public FirebaseUser getUser() {
        return user;
    }
}
