/*
 * Pairs one PermissionGroupInfo with the PermissionInfo entries that belong to it. The member list
 * starts out empty.
 */
package com.miui.permcenter.permissions;

import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionInfo;

import java.util.ArrayList;

class PermissionGroup {
    PermissionGroupInfo groupInfo;
    ArrayList<PermissionInfo> members = new ArrayList<>();
}
