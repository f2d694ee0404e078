/*
 * Reads one long from the secure settings table under a fixed key, returning -1 when no entry
 * exists.
 */
package com.miui.hybrid.accessory.settings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 快应用的设置项
 */
public class HybridSettings {
    public static long getHybridIconTipDisabled(ContentResolver resolver) {
        return Settings.Secure.getLong(resolver, "ts_user_disable_hybrid_icon_tip", -1L);
    }
}
