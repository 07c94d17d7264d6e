// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (no server here): in-app defaults from an XML resource, plus values a test may set as if fetched.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    /** In-app defaults, replaced by each setDefaultsAsync. */
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    /** Values "from the server"; only tests put them here (setFetchedValue). They win over defaults. */
    private final Map<String, String> fetched = new ConcurrentHashMap<>();
    /** True when setFetchedValue changed something since the last fetchAndActivate. */
    private volatile boolean changedSinceActivate;
    private volatile FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        // Created here without any FirebaseApp, while Firebase's getInstance throws
        // IllegalStateException until the default app is initialized.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Tests only (the app never calls it): sets the value a fetch from the server would bring for
     * {@code key}; it takes effect at once and wins over the defaults. A null value removes it
     * again. Values are strings as on the server, e.g. "5" or "true".
     */
    public static void setFetchedValue(@NonNull String key, @Nullable String value) {
        FirebaseRemoteConfig config = getInstance();
        if (value == null) {
            config.fetched.remove(key);
        } else {
            config.fetched.put(key, value);
        }
        config.changedSinceActivate = true;
    }

    /** Kept only; there is no server to fetch from. */
    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the defaults XML ({@code <defaultsMap><entry><key>k</key><value>v</value></entry>...})
     * through the application's Resources, replacing earlier defaults. Needs
     * FirebaseApp.initializeApp(context) first, for the Context.
     */
    @NonNull
    public Task<Void> setDefaultsAsync(@XmlRes int resourceId) {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            throw new IllegalStateException("Remote Config defaults cannot be loaded without the "
                    + "application Context: call FirebaseApp.initializeApp(context) first", e);
        }
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && !key.isEmpty()) {
                        parsed.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read Remote Config defaults resource " + resourceId, e);
        }
        defaults.clear();
        defaults.putAll(parsed);
        return Tasks.forResult(null);
    }

    /**
     * Completes at once (no server). True when values set by setFetchedValue changed since the
     * last call, as the real call is true when it activated newly fetched values.
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        boolean activated = changedSinceActivate;
        changedSinceActivate = false;
        return Tasks.forResult(activated);
    }

    /** The value for {@code key}, or "" when it is neither fetched nor a default. */
    @NonNull
    public String getString(@NonNull String key) {
        String value = fetched.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /** The value as a long; 0 when missing or not a number. */
    public long getLong(@NonNull String key) {
        String value = getString(key).trim();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                // A decimal string such as "2.9" gives 2 here, while Firebase parses only whole
                // longs and otherwise falls back to the default, then to 0.
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException notNumber) {
                return 0L;
            }
        }
    }

    /** True for "true" (any case) or "1"; false when missing or anything else. */
    public boolean getBoolean(@NonNull String key) {
        String value = getString(key).trim();
        // Only "true" and "1" count here, while Firebase also takes "t", "yes", "y" and "on" (any
        // case) as true, and falls back to the default for a value that is neither true nor false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
