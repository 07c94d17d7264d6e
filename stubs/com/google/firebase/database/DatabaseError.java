// Stand-in for Firebase Realtime Database's DatabaseError (no server here): why a read was cancelled; this stand-in never cancels reads itself.
package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Carries only a message, while Firebase's DatabaseError also reports an error code.
 */
public class DatabaseError {

    private final String message;

    public DatabaseError(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
