// Stand-in for Cloud Firestore's FirebaseFirestore (no server here): collections are the "firestore" object of stubs/firebase-data.json.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
