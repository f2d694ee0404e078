/*
 * One eagerly built instance; each call returns a fresh HashMap holding only the "tip" entry, so
 * callers can add to it freely. getTrackParams is an alias, and a null tip is stored as a null
 * value.
 */
package com.miui.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters every tip-keyed analytics event starts from; callers add their own
 * entries to the returned map.
 */
public final class TrackParamsBuilder {
    private static final TrackParamsBuilder INSTANCE = new TrackParamsBuilder();

    private TrackParamsBuilder() {
    }

    public static TrackParamsBuilder getInstance() {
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
