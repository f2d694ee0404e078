/*
 * Wraps one integer in Settings.Global as a content observer. getValue and setValue read and write
 * it, with 0 returned when it is unset. After setListening(true) registers the observer, each
 * change notification rereads the value and hands it to the subclass's onSettingChanged;
 * setListening(false) unregisters it, so the two calls should be paired.
 */
package com.miui.bubbles.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public abstract class GlobalSettings extends ContentObserver {
    private final Context mContext;
    private final String mSettingsName;

    public GlobalSettings(Context context, Handler handler, String settingsName) {
        super(handler);
        mContext = context;
        mSettingsName = settingsName;
    }

    public int getValue() {
        return Settings.Global.getInt(mContext.getContentResolver(), mSettingsName, 0);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        onSettingChanged(getValue());
    }

    protected abstract void onSettingChanged(int value);

    public void setListening(boolean listening) {
        if (listening) {
            // notifyForDescendants is false, so only this exact setting URI triggers onChange.
            mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                    mSettingsName), false, this);
        } else {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }

    public void setValue(int value) {
        Settings.Global.putInt(mContext.getContentResolver(), mSettingsName, value);
    }
}
