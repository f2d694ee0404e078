/*
 * Central constants for the disaster warning feature: preference keys, alert message types, the
 * region lookup endpoint and its request values, a seven-day interval, and the four warning levels
 * with a numeric weight for each.
 */
package com.miui.warningcenter.disasterwarning;

public class DisasterConstants {
    public static final String DISASTER_PUBKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApRu6Zd52/9k2NSgeGUIeSg8rIUtj64REDEBW+wNEnhYiebc9BSUcViBe3rYJvKH9hAXyiVKSVq9V2p/wweXX6QcJgu7P9I2ajyqZ23ChpLG1I3vBl4yBjv1r9+uCz819jZGxzhD4jLwKKLeAbd+cM3mdLwhCwI/5b56VFWrkKpcQQhtrxB8FU4n/wzqSgo38NyerBa7KhcUsCrJxt4Y7sIQ9u+fJAFvN7jpKn+9ey6C9hibBJunnAQj/rCcyC+fcUlOGj2EEoSp+S0s+Rd7gIWYdxl7uAX9P0SIc+ZUGslVjEEvOjpxNcUq/x6aXt6YJt+bZGVXs4FuS/YqGDIOiywIDAQAB";

    public static final String PREFERENCE_KEY_SET_TOPIC_TIME = "key_disaster_warning_set_topic_time";
    public static final String PREFERENCE_KEY_SET_PREVIOUS_TOPIC = "key_disaster_warning_set_previous_topic";
    public static final String PREFERENCE_KEY_SET_PREVIOUS_AREA = "key_disaster_warning_set_previous_area";
    public static final String PREFERENCE_KEY_DISASTER_FIRST_UPDATE = "key_disaster_first_update";
    public static final String PREFERENCE_KEY_DISASTER_UPDATE_AREA_TIME = "key_disaster_update_area_time";

    /**
     * The constant names spell TOOGLE, but the stored key strings say toggle, so renaming a
     * constant leaves saved preferences readable while editing a string would orphan them.
     */
    public static final String PREFERENCE_KEY_DISASTER_SYSTEM_TOOGLE = "key_disaster_system_toggle";
    public static final String PREFERENCE_KEY_DISASTER_SYSTEM_LEVEL = "key_disaster_system_level";
    public static final String PREFERENCE_KEY_DISASTER_STRONG_TOOGLE = "key_disaster_strong_toggle";
    public static final String PREFERENCE_KEY_DISASTER_STRONG_LEVEL = "key_disaster_strong_level";

    public static final String TYPE_ALERT = "Alert";
    public static final String TYPE_CANCEL = "Cancel";
    public static final String TYPE_UPDATE = "Update";

    public static final String REQUEST_CITYCODE_URL = "https://api.warning.example/12379/warning/getRegionInfo";
    public static final String REQUEST_CITYCODE_SALT = "YOUR_REQUEST_SALT";
    public static final String UUID_DISASTER_CODE = "YOUR_DISASTER_UUID";

    /**
     * Computed as 7 × 24 × 60 × 60 = 604800, then × 1000L gives 604800000 ms as a long.
     */
    public static final long SEVEN_DAY_TIME_MILLS = 7 * 24 * 60 * 60 * 1000L;

    public static final String LEVEL_RED = "red";
    public static final String LEVEL_ORANGE = "orange";
    public static final String LEVEL_YELLOW = "yellow";
    public static final String LEVEL_BLUE = "blue";

    /**
     * Weights halve from red to blue (8, 4, 2, 1), so each level is a distinct power of two and a
     * higher level always has a larger value.
     */
    public static final int LEVEL_RED_COUNT = 8;
    public static final int LEVEL_ORANGE_COUNT = 4;
    public static final int LEVEL_YELLOW_COUNT = 2;
    public static final int LEVEL_BLUE_COUNT = 1;

    /**
     * Private so the class only serves its static fields and is never instantiated.
     */
    private DisasterConstants() {
    }
}
