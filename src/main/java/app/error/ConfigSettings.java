package app.error;

public class ConfigSettings {
    private final long fetchTimeout;
    private final long minimumFetchInterval;

    /**
     * Values are copied into final fields, so changing the builder later never alters an instance
     * already built.
     */
    private ConfigSettings(ConfigSettingsBuilder configSettingsBuilder) {
        this.fetchTimeout = configSettingsBuilder.fetchTimeout;
        this.minimumFetchInterval = configSettingsBuilder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }

    public static class ConfigSettingsBuilder {

        private long fetchTimeout = 60;

        private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.j_2.j;

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * build many.
         */
        public ConfigSettings build() {
            return new ConfigSettings(this);
        }
    }
}
