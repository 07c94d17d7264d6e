// Stand-in for Firebase Realtime Database's DatabaseReference (no server here): reads its location from the data file's "database" tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.StubBackend;

import org.json.JSONObject;

public class DatabaseReference {

    private final String[] segments;

    DatabaseReference(@NonNull String path) {
        // No path character is rejected here, while Firebase rejects paths containing '.', '#',
        // '$', '[' or ']'.
        String trimmed = path.replaceAll("^/+|/+$", "");
        segments = trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /**
     * Delivers the location's data once, on the main thread (posted to the main Looper, as the
     * real client's callbacks are). A missing location gives a snapshot whose value is null.
     * The data never changes, so no further calls follow.
     */
    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        Object value = read();
        String key = segments.length == 0 ? null : segments[segments.length - 1];
        DataSnapshot snapshot = new DataSnapshot(key, value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        return listener;
    }

    private Object read() {
        Object node = StubBackend.section("database");
        for (String segment : segments) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(segment);
        }
        return node;
    }
}
