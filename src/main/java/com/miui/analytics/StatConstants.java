/*
 * Holds the string keys for the analytics channels, grouped in the nested Channel class. The outer
 * class has only a private constructor, so it cannot be instantiated and serves just as a
 * namespace.
 */
package com.miui.analytics;

public class StatConstants {

    private StatConstants() {
    }

    /**
     * Each value is a lowercase snake_case channel key, and constant names do not always match
     * their values, so GAMETURBO and GAME_TURBO_NEW are two distinct channels.
     */
    public static class Channel {
        public static final String MALICIOUS_APP_TRACK = "malicious_app_track";
        public static final String NETWORK_ASSISTANT = "network_assistant";
        public static final String CONVERSATION_TOOL_BOX = "conversation_tool_box";
        public static final String DOCK = "dock";
        public static final String GAMEBOX = "gamebox";
        public static final String EARTHQUAKE_WARNING = "earthquake_warning";
        public static final String GAMETURBO = "gameturbo";
        public static final String GAME_TURBO_NEW = "game_turbo_new";
        public static final String ANTIVIRUS = "antivirus";
        public static final String SECURITYCENTER = "securitycenter";
        public static final String INPUT_METHOD = "input_method";
        public static final String MI_POWER_BATTERY = "xiaomi_power_battery";
        public static final String MI_SAFETY_OPEN_SERVICE = "xiaomi_safety_open_service";
    }
}
