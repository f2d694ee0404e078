/*
 * Builds a map from three key-value pairs given as alternating arguments, by wrapping each pair in
 * a SimpleEntry and handing the three entries to ImmutableMaps.fromEntries.
 */
package com.miui.permcenter.privacyblur;

import privitor.ImmutableMaps;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {
    public static Map mapOf(Object object, Object object2, Object object3, Object object4, Object object5, Object object6) {
        return ImmutableMaps.fromEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<Object, Object>(object, object2), new AbstractMap.SimpleEntry<Object, Object>(object3, object4), new AbstractMap.SimpleEntry<Object, Object>(object5, object6)});
    }
}
