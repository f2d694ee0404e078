/*
 * Tells whether MIUI small (freeform) windows are showing, tells whether a given package and user
 * are in one, and broadcasts a request to bring a freeform app to full screen. Each check first
 * reads the freeform version from MiuiFreeFormManager. Version 2 relies on the stack show state
 * and a single stack package name. Version 3 scans the freeform stack infos on the current
 * display, and other versions answer false. All methods share the application context and a cached
 * reflective display-id Method.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import miui.app.MiuiFreeFormManager;

public abstract class SmallWindowUtils {
    /**
     * Taken once when the class loads and used by every manager call and by the broadcast.
     */
    private static Context context = Application.I();
    /**
     * Stays null until the first lookup on a newer platform, then is reused for later calls.
     */
    private static Method displayIdMethod;

    public static int getDisplayId() {
        Context obj = context;
        // On Android P and lower the display id is always 0 and reflection is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            if (displayIdMethod == null) {
                displayIdMethod = obj.getClass().getMethod("getDisplayId");
            }
            return ((Integer) displayIdMethod.invoke(obj)).intValue();
        } catch (Exception e) {
            Log.e("SmallWindowUtils", "getDisplayId error", e);
            return 0;
        }
    }

    private static List getAllFreeFormStacks() {
        // Queries the manager again only when at least one mini or freeform stack exists;
        // otherwise it returns an empty list.
        if (hasMiniOrFreeformStack()) {
            return MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(getDisplayId());
        }
        return new ArrayList();
    }

    private static String getFreeformStackPackageName() {
        return MiuiFreeFormManager.getMiuiFreeformStackPackageName(context);
    }

    private static int getFreeformVersion() {
        return MiuiFreeFormManager.getMiuiFreeformVersion();
    }

    public static boolean isSmallWindowState() {
        int freeformVersion = getFreeformVersion();
        // Version 2 counts as small-window state when the stack is shown, version 3 when any stack
        // is mini or freeform, and any other version never does.
        if (freeformVersion == 2) {
            return isFreeformStackShown();
        }
        if (freeformVersion != 3) {
            return false;
        }
        return hasMiniOrFreeformStack();
    }

    public static boolean isPackageInSmallWindow(String packageName, int userId) {

        // A null package, or no small window at all, gives false before the version is read again
        // for the per-package check.
        if (packageName != null && isSmallWindowState()) {
            int freeformVersion = getFreeformVersion();
            StringBuilder sb = new StringBuilder();
            sb.append("isSmallWindowState::smallWindowVersion = ");
            sb.append(freeformVersion);
            Log.d("SmallWindowUtils", sb.toString());
            if (freeformVersion == 2) {
                // Version 2 compares only the single freeform stack package, so userId plays no
                // part here.
                return packageName.equals(getFreeformStackPackageName());
            }
            if (freeformVersion != 3) {
                return false;
            }
            return isPackageInSmallWindowStacks(packageName, userId);
        }
        return false;
    }

    private static boolean isFreeformStackShown() {
        // A negative show state means no freeform stack is shown.
        return MiuiFreeFormManager.getMiuiFreeformStackShowState(context) >= 0;
    }

    private static boolean hasMiniOrFreeformStack() {
        List<MiuiFreeFormManager.MiuiFreeFormStackInfo> allFreeFormStackInfosOnDisplay = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(getDisplayId());
        if (allFreeFormStackInfosOnDisplay == null) {
            return false;
        }
        for (MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo : allFreeFormStackInfosOnDisplay) {
            // The first stack in mini or freeform mode is enough; a null list means none.
            if (miuiFreeFormStackInfo.isInMiniFreeFormMode() || miuiFreeFormStackInfo.isInFreeFormMode()) {
                Log.d("SmallWindowUtils", "isSmallWindowState13::in small window state");
                return true;
            }
        }
        return false;
    }

    private static boolean isPackageInSmallWindowStacks(String packageName, int userId) {
        List<MiuiFreeFormManager.MiuiFreeFormStackInfo> allFreeFormStacks = getAllFreeFormStacks();
        if (packageName == null || allFreeFormStacks == null || allFreeFormStacks.isEmpty()) {
            return false;
        }
        for (MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo : allFreeFormStacks) {
            StringBuilder m = new StringBuilder();
            m.append("isSmallWindowStatePackageName13:: info pkg = ");
            m.append(miuiFreeFormStackInfo.packageName);
            m.append(" info userId = ");
            m.append(miuiFreeFormStackInfo.userId);
            m.append(" pkg = ");
            m.append(packageName);
            m.append(" userId = ");
            m.append(userId);
            Log.d("SmallWindowUtils", m.toString());
            // A match needs both the same package (TextUtils.equals is null-safe) and the same
            // userId.
            if (TextUtils.equals(miuiFreeFormStackInfo.packageName, packageName) && miuiFreeFormStackInfo.userId == userId) {
                return true;
            }
        }
        return false;
    }

    public static void launchFullScreenFromFreeform(int stackId, String packageName, int userId) {
        Intent intent = new Intent("miui.intent.action_launch_fullscreen_from_freeform");
        // A stackId of -1 leaves out rootStackID, and a null or empty package leaves out
        // packageName, while userID is always sent.
        if (stackId != -1) {
            intent.putExtra("rootStackID", stackId);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("packageName", packageName);
        }
        intent.putExtra("userID", userId);
        StringBuilder sb = new StringBuilder();
        sb.append("launchFullScreenFromFreeform, stackId=");
        sb.append(stackId);
        sb.append(", packageName=");
        sb.append(packageName);
        sb.append(", userId=");
        sb.append(userId);
        Log.d("SmallWindowUtils", sb.toString());
        // UserHandle(-1) is the platform's all-users handle, so the broadcast goes to every user.
        context.sendBroadcastAsUser(intent, new UserHandle(-1));
    }
}
