/*
 * Same observer pattern as GlobalSettings, but over Settings.Secure and scoped to a user. Reads
 * and writes go through DeviceTypeUtils with the current user id and default to 0 when unset.
 * After setListening(true), each change notification calls onSettingChanged with the reread value;
 * setListening(false) unregisters the observer.
 */
package com.miui.bubbles.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.UserUtils;

public abstract class SecureSettings extends ContentObserver {
    private final Context mContext;
    private final String mSettingsName;

    public SecureSettings(Context context, Handler handler, String settingsName) {
        super(handler);
        mContext = context;
        mSettingsName = settingsName;
    }

    public int getValue() {
        // The user id is fetched on every call, so reads and writes follow whichever user is
        // current at that moment.
        return DeviceTypeUtils.getSecureIntForUser(
                mContext.getContentResolver(), mSettingsName, 0, UserUtils.getCurrentUserId());
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        onSettingChanged(getValue());
    }

    protected abstract void onSettingChanged(int value);

    public void setListening(boolean listening) {
        if (listening) {
            // As in GlobalSettings, notifyForDescendants is false, so only this setting's own URI
            // is observed.
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                    mSettingsName), false, this);
        } else {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }

    public void setValue(int value) {
        DeviceTypeUtils.putSecureIntForUser(
                mContext.getContentResolver(), mSettingsName, value, UserUtils.getCurrentUserId());
    }
}
