// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (no server here): fetch timeout and minimum fetch interval, kept but unused.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private static final long TWELVE_HOURS_IN_SECONDS = 43200;
    private final long fetchTimeout;
    private final long minimumFetchInterval;

    /**
     * Values are copied into final fields, so changing the builder later never alters an instance
     * already built.
     */
    private FirebaseRemoteConfigSettings(Builder configSettingsBuilder) {
        this.fetchTimeout = configSettingsBuilder.fetchTimeout;
        this.minimumFetchInterval = configSettingsBuilder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }

    /**
     * Lacks Firebase's setFetchTimeoutInSeconds and setMinimumFetchIntervalInSeconds, so every
     * instance keeps the 60 and 43200 second defaults.
     */
    public static class Builder {

        private long fetchTimeout = 60;

        private long minimumFetchInterval = TWELVE_HOURS_IN_SECONDS;

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * build many.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
