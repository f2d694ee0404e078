package com.miui.permcenter.permissions;

/**
 * The permission editor of one app opened from a second-level page; it shows the same editor and
 * bottom bar as PermissionsEditorActivity.
 */
public class SecondPermissionAppsActivity extends PermissionsEditorActivity {
}
