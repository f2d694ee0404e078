package com.miui.permission;

import android.net.Uri;

/** Uris of the permission-manager provider that callers query and call. */
public class PermissionContract {
    public static final String AUTHORITY = "com.lbe.security.miui.permmgr";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri RECORD_URI = Uri.withAppendedPath(CONTENT_URI, "record");
    public static final Uri DESCRIPTION_URI = Uri.withAppendedPath(CONTENT_URI, "description");
}
