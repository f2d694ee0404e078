/*
 * Turns changes of the watched secure setting into a 1002 message, so the handler thread re-reads
 * the user's protect mode. Changes that arrive before the handler exists are dropped.
 */
package com.miui.fenrimex.charge.protect;

import android.database.ContentObserver;
import android.os.Handler;

class ProtectModeObserver extends ContentObserver {

    final ChargeProtectFeature manager;

    ProtectModeObserver(ChargeProtectFeature manager2, Handler handler) {
        super(handler);
        manager = manager2;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (ChargeProtectFeature.getHandler(manager) != null) {
            ChargeProtectFeature.getHandler(manager).sendEmptyMessage(1002);
        }
    }
}
