package database

import app.context.AppContextProvider
import com.google.firebase.database.FirebaseDatabase

/**
 * Returns the default [FirebaseDatabase] instance.
 *
 * @return The [FirebaseDatabase] instance.
 */
val AppContextProvider.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
