// Stand-in for Cloud Firestore's CollectionReference (no server here): a query over all documents of one collection in the data file.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Adds nothing to Query here, while Firestore's CollectionReference also looks up single documents
 * and adds new ones.
 */
public class CollectionReference extends Query {

    CollectionReference(@NonNull String collectionPath) {
        super(collectionPath);
    }
}
