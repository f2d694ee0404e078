/*
 * Splits the uid with UserHandle.getUserId and compares only the user part, so every app id under
 * user 999 matches.
 */
package com.miui.common.utils;

import android.os.UserHandle;

/**
 * Uid helpers.
 */
public abstract class UidUtils {
    private static final int XSPACE_USER_ID = 999;

    /**
     * Whether the uid belongs to the XSpace (second space) user, 999.
     */
    public static boolean isXSpaceUid(int uid) {
        return UserHandle.getUserId(uid) == XSPACE_USER_ID;
    }
}
