// Stand-in for Firebase Realtime Database's KTX extension (Firebase.database): the default FirebaseDatabase.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

/**
 * Returns the default [FirebaseDatabase] instance.
 *
 * @return The [FirebaseDatabase] instance.
 */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
