// Stand-in for the maker's com.xiaomi.onetrack.Configuration, written from its callers in this tree.
package com.xiaomi.onetrack;

/** A tracker's settings; only the app id is kept (for the log line). */
public class Configuration {
    final String appId;

    private Configuration(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            return this;
        }

        public Builder setInternational(boolean international) {
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean use) {
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            return this;
        }

        public Builder setGAIDEnable(boolean enable) {
            return this;
        }

        public Configuration build() {
            return new Configuration(appId);
        }
    }
}
