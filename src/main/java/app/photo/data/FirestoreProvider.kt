/*
 * Hands out the Firestore database tied to the given Firebase entry point.
 */
package app.photo.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

object FirestoreProvider {
    fun get(firebase: Firebase): FirebaseFirestore = firebase.firestore
}
