/*
 * Reports whether quiet mode is on for the given user by delegating to UserManager.
 */
package com.miui.common.utils;

import android.os.UserHandle;
import android.os.UserManager;

public abstract class QuietModeUtils {
    public static boolean isQuietModeEnabled(UserManager userManager, UserHandle userHandleOwner) {
        return userManager.isQuietModeEnabled(userHandleOwner);
    }
}
