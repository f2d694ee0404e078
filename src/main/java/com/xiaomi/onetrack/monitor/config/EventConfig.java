/*
 * Holds the monitoring settings for one event type: a version, a nested map of per-key integer
 * maps, and a flat map of integer extras. Instances come only from the nested Builder, whose
 * with-methods set one field each and return the same builder so calls can be chained before
 * build. The maps are passed by reference, so the builder, the config and any caller all share the
 * same map objects.
 */
package com.xiaomi.onetrack.monitor.config;

import java.util.HashMap;

public class EventConfig {
    private String eventType;
    private int version;
    /**
     * Unlike the other fields, this has package visibility, so code in this package can read or
     * replace it without going through getStats or setStats.
     */
    HashMap<String, HashMap<String, Integer>> stats;
    private HashMap<String, Integer> extras;

    /**
     * Private, so the Builder is the only way to create an instance; fields the builder never set
     * stay null or 0.
     */
    private EventConfig(Builder builder) {
        this.eventType = builder.eventType;
        this.version = builder.version;
        this.stats = builder.stats;
        this.extras = builder.extras;
    }

    public String getEventType() {
        return eventType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setStats(HashMap<String, HashMap<String, Integer>> stats) {
        this.stats = stats;
    }

    public int getVersion() {
        return version;
    }

    public void setExtras(HashMap<String, Integer> extras) {
        this.extras = extras;
    }

    public HashMap<String, HashMap<String, Integer>> getStats() {
        return stats;
    }

    public HashMap<String, Integer> getExtras() {
        return extras;
    }

    public static class  Builder {
        private String eventType;
        private int version;
        private HashMap<String, HashMap<String, Integer>> stats;
        private HashMap<String, Integer> extras;

        public Builder withVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder withEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder withStats(HashMap<String, HashMap<String, Integer>> stats) {
            this.stats = stats;
            return this;
        }

        /**
         * Each call creates a new EventConfig, but every config built from this builder shares the
         * same stats and extras maps.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }

        public Builder withExtras(HashMap<String, Integer> extras) {
            this.extras = extras;
            return this;
        }
    }
}
