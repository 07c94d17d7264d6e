// Stand-in for the Firebase servers (none here): reads their data from the classpath file firebase-data.json (copied from stubs/).
package com.google.firebase;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Not a Firebase class: shared by the Realtime Database and Firestore stand-ins.
 * The file holds {"database": {...the Realtime Database tree...}, "firestore": {collection: {docId: fields}}}.
 * String values may contain "{server}", replaced at read time by the system property
 * firebase.stub.server (default http://127.0.0.1:8089), so a test can point them at its own server.
 */
public final class StubBackend {

    public static final String DATA_FILE = "firebase-data.json";
    public static final String SERVER_PROPERTY = "firebase.stub.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8089";
    private static final String SERVER_PLACEHOLDER = "{server}";

    private static JSONObject data;

    private StubBackend() {
    }

    /** The top-level object of the data file named {@code section}, or an empty object. */
    @NonNull
    public static synchronized JSONObject section(@NonNull String section) {
        if (data == null) {
            data = load();
        }
        JSONObject part = data.optJSONObject(section);
        return part != null ? part : new JSONObject();
    }

    /** Replaces "{server}" in a string value with the current server address. */
    @NonNull
    public static String resolve(@NonNull String value) {
        if (!value.contains(SERVER_PLACEHOLDER)) {
            return value;
        }
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return value.replace(SERVER_PLACEHOLDER, server);
    }

    private static JSONObject load() {
        ClassLoader loader = StubBackend.class.getClassLoader();
        try (InputStream in = loader == null ? null : loader.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }
}
