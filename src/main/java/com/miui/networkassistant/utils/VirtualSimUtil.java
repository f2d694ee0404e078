/*
 * Builds the intent that returns to the network assistant's main activity for a slot, and checks
 * whether two related packages are installed. Both go through the application instance, so no
 * caller context is needed.
 */
package com.miui.networkassistant.utils;

import android.content.Intent;

import com.miui.common.utils.PackageUtils;
import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.securitycenter.Application;

/**
 * Where a screen opened from the business hall returns to: the network assistant's main screen
 * for the slot.
 */
public class VirtualSimUtil {
    public static Intent getBusinessHall(int slotNum) {
        // NEW_TASK is needed because the intent starts from the application context. CLEAR_TOP
        // reuses a running NetworkAssistantActivity and drops the screens above it. The activity
        // has to read the slot under this same extra key.
        return new Intent(Application.getInstance(), NetworkAssistantActivity.class)
                .putExtra("sim_slot_num_tag", slotNum)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The virtual SIM (roaming data) app is installed. */
    public static boolean virtualSimInstalled() {
        return PackageUtils.isPackageInstalled(Application.getInstance(), "com.miui.virtualsim");
    }

    /** The contacts app, which hosts the operator business hall, is installed. */
    public static boolean businessHallExist() {
        return PackageUtils.isPackageInstalled(Application.getInstance(), "com.android.contacts");
    }
}
