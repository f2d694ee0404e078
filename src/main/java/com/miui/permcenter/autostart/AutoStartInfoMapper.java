/*
 * Function that casts its input to PackageInfo and returns AutoStartLoader.isAutoStartAllowed for
 * it with the stored Context; any other input throws ClassCastException.
 */
package com.miui.permcenter.autostart;

import functions.OneArgFunction;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AutoStartInfoMapper implements OneArgFunction {
    public final Context context;

    public AutoStartInfoMapper(Context context) {
        this.context = context;
    }

    @Override // functions.OneArgFunction
    public final Object invoke(Object input) {
        return AutoStartManagementActivity.AutoStartLoader.isAutoStartAllowed(this.context, (PackageInfo) input);
    }
}
