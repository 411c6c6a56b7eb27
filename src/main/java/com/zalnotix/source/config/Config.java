/*
 * Holds the SDK settings as process-wide static values, filled all at once by `apply` from a
 * chained `Builder`. Until `apply` runs, the getters return empty strings and false.
 */
package com.zalnotix.source.config;

public class Config {
    private static String appId = "";
    private static boolean debugMode = false;
    private static String host = "";
    private static String path = "";
    private static String token = "";
    private static String channel = "";

    /**
     * Copies all six values with no checks or locking. A `Builder` string that was never set is
     * null, so after `apply` that getter returns null rather than "".
     */
    public static void apply(Builder builder) {
        appId = builder.appId;
        debugMode = builder.debugMode;
        host = builder.host;
        path = builder.path;
        token = builder.token;
        channel = builder.channel;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getHost() {
        return host;
    }

    public static String getPath() {
        return path;
    }

    public static String getToken() {
        return token;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Collects values through setters that return the same builder for chaining, and nothing is
     * validated until `apply` copies them.
     */
    public static class Builder {
        private String appId;
        private boolean debugMode;
        private String host;
        private String path;
        private String token;
        private String channel;

        private boolean ready = false;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
