package com.miui.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters every tip-keyed analytics event starts from; callers add their own
 * entries to the returned map.
 */
public final class DeviceFeatures {
    private static final DeviceFeatures INSTANCE = new DeviceFeatures();

    private DeviceFeatures() {
    }

    public static DeviceFeatures getInstance() {
        return INSTANCE;
    }

    public Map buildEventParams(String tip) {
        Map params = new HashMap();
        params.put("tip", tip);
        return params;
    }

    public Map getTrackParams(String tip) {
        return buildEventParams(tip);
    }
}
