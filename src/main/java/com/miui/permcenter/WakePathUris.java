/*
 * Builds two content URIs for the wakepath rows. RULES embeds the user id read once when the class
 * loads, so it keeps that user even if the current user changes later.
 */
package com.miui.permcenter;

import android.net.Uri;

import com.miui.common.utils.UserUtils;
import com.miui.permission.PermissionContract;

/**
 * Wake path rule rows of the permission-manager provider: RULES names the current user (for
 * multi-user devices, as the auto-start calls do), RULES_LEGACY the plain authority.
 */
public final class WakePathUris {
    public static final Uri RULES = Uri.parse("content://" + UserUtils.getCurrentUserId() + "@" + PermissionContract.AUTHORITY + "/wakepath");
    public static final Uri RULES_LEGACY = Uri.withAppendedPath(PermissionContract.CONTENT_URI, "wakepath");
}
