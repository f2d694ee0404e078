/*
 * Looks up a key in a Properties table, returning the given fallback when absent.
 */
package com.miui.warningcenter.caraccident.service;

import java.util.Properties;

public abstract class PropertyUtil {
    public static Object getPropertyOrDefault(Properties properties, Object key, Object defaultValue) {
        return properties.getOrDefault(key, defaultValue);
    }
}
