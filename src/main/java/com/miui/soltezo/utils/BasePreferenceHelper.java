/*
 * Wraps a SharedPreferences store with typed get and set helpers that never throw to the caller.
 * Subclasses supply the store through initPreferences, which each accessor calls whenever the
 * preferences field is still null, so no setup call is needed first. Getters read directly, and
 * setters write through edit().apply(). Every accessor catches any exception and logs it under
 * LOG_TAG instead of passing it on.
 */
package com.miui.soltezo.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;

public abstract class BasePreferenceHelper {
    public static final String LOG_TAG = "o1";
    /**
     * Stays null until initPreferences assigns it. If the subclass leaves it null, every accessor
     * ends in its catch block.
     */
    protected SharedPreferences preferences = null;

    public boolean getPreferenceBoolean(String key, boolean defValue) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            return this.preferences.getBoolean(key, defValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPreferenceBoolean error", e);
            // On failure the caller gets false, not defValue. A stored value of another type also
            // ends here, because getBoolean then throws ClassCastException.
            return false;
        }
    }

    public int getPreferenceInt(String key, int defValue) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            return this.preferences.getInt(key, defValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPreferenceInt error", e);
            // Any failure yields 0 whatever defValue is, as the boolean and long getters also do.
            return 0;
        }
    }

    public long getPreferenceLong(String key, long defValue) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            return this.preferences.getLong(key, defValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPreferenceLong error", e);
            return 0;
        }
    }

    public String getPreferenceString(String key, String defValue) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            return this.preferences.getString(key, defValue);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getPreferenceInt error", e);
            // Failure returns an empty string rather than defValue.
            return "";
        }
    }

    /**
     * Unlike the other getters, this one falls back to defValue when the read fails.
     */
    public Set getPreferenceStringSet(String key, Set defValue) {
        Set result;
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            result = this.preferences.getStringSet(key, defValue);
        } catch (Exception e) {
            String tag = LOG_TAG;
            Log.e(tag, "getPreferenceStringArray fail" + e);
            result = defValue;
        }
        return result;
    }

    /**
     * Must assign preferences. Because it runs on each accessor call while the field is null, it
     * may run again if it leaves the field unset.
     */
    protected abstract void initPreferences();

    public void setPreferenceBoolean(String key, boolean value) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a failed disk write is not reported here.
            this.preferences.edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "setPreferenceBoolean error", e);
        }
    }

    public void setPreferenceInt(String key, int value) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            this.preferences.edit().putInt(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "setPreferenceInt error", e);
        }
    }

    public void setPreferenceLong(String key, long value) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            this.preferences.edit().putLong(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "setPreferenceLong error", e);
        }
    }

    public void setPreferenceString(String key, String value) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            this.preferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "setPreferenceInt error", e);
        }
    }

    public void setPreferenceStringSet(String key, Set value) {
        try {
            if (this.preferences == null) {
                initPreferences();
            }
            this.preferences.edit().putStringSet(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "setPreferenceInt error", e);
        }
    }
}
