/*
 * Base class: the constructor opens the preferences file whose name the subclass returns from
 * getFileName. get and set then read and write string values in that one file.
 */
package com.miui.networkassistant.config;

import android.content.Context;
import android.content.SharedPreferences;

/** A small string key/value config kept in its own preferences file, named by the subclass. */
public abstract class ConfigFile {
    private final SharedPreferences mPrefs;

    public ConfigFile(Context context) {
        // getFileName runs from this constructor, before the subclass's own fields are set, so it
        // must not depend on them.
        mPrefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getFileName();

    /** Null when the key was never set. */
    public String get(String key) {
        return mPrefs.getString(key, null);
    }

    public void set(String key, String value) {
        // apply updates memory at once, so a following get already sees the value.
        mPrefs.edit().putString(key, value).apply();
    }
}
