// Stand-in for Firebase Realtime Database's ValueEventListener (no server here): receives a location's data or the read's failure.
package com.google.firebase.database;

public interface ValueEventListener {

    void onCancelled(DatabaseError result);

    void onDataChange(DataSnapshot databaseValue);
}
