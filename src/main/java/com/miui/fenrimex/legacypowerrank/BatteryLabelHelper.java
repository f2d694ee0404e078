/*
 * Turns an entry's drainType into text and an icon. Hardware types map to fixed strings and
 * drawables, while app entries are named through PackageManager from their package.
 */
package com.miui.fenrimex.legacypowerrank;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.securitycenter.R;

/** The name and icon of a battery-use entry: the app's own, or the hardware part's. */
public class BatteryLabelHelper {
    /**
     * Only TYPE_APP breaks out of the switch to reach the package lookup. TYPE_OTHER and any
     * unknown type take the 'other' label.
     */
    public static String getLabel(Context context, BatteryData data) {
        switch (data.drainType) {
            case BatteryData.TYPE_SCREEN:
                return context.getString(R.string.power_item_screen);
            case BatteryData.TYPE_CELL:
                return context.getString(R.string.power_item_cell);
            case BatteryData.TYPE_WIFI:
                return context.getString(R.string.power_item_wifi);
            case BatteryData.TYPE_BLUETOOTH:
                return context.getString(R.string.power_item_bluetooth);
            case BatteryData.TYPE_APP:
                break;
            default:
                return context.getString(R.string.power_item_other);
        }
        String pkg = data.getPackageName();
        // An app entry with no package name is labelled 'other' instead of being looked up.
        if (pkg == null) {
            return context.getString(R.string.power_item_other);
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed has no label to load, so the package name itself is
            // shown.
            return pkg;
        }
    }

    /** A drawable for hardware entries; 0 for apps, whose icon comes from their package. */
    public static int getIconId(BatteryData data) {
        switch (data.drainType) {
            case BatteryData.TYPE_APP:
                // A caller then loads the package's own icon, as the detail fragment does when its
                // iconId is 0.
                return 0;
            case BatteryData.TYPE_SCREEN:
                return android.R.drawable.ic_menu_view;
            case BatteryData.TYPE_CELL:
                return android.R.drawable.stat_sys_phone_call;
            case BatteryData.TYPE_WIFI:
            case BatteryData.TYPE_BLUETOOTH:
                return android.R.drawable.stat_sys_data_bluetooth;
            default:
                return android.R.drawable.ic_lock_idle_low_battery;
        }
    }
}
