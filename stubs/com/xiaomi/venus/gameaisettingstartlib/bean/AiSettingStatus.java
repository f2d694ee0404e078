// Stand-in for the game AI settings SDK's settings status, written from its callers in this tree.
package com.xiaomi.venus.gameaisettingstartlib.bean;

import java.util.Map;

/** A game's AI settings, key to value. */
public class AiSettingStatus {
    private final Map<String, Object> config;

    public AiSettingStatus(Map<String, Object> config) {
        this.config = config;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
