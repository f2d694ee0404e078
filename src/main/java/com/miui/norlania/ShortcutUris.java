package com.miui.norlania;

import android.net.Uri;

/**
 * The app's provider of the functions pinned as shortcuts; a change there refreshes the cards'
 * badges.
 */
public abstract class ShortcutUris {
    /**
     * Parsed once at class load, so every observer and query shares this one Uri instance.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.miui.securitycenter.provider/shortcut");
}
