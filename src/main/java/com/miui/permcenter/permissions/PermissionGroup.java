package com.miui.permcenter.permissions;

import com.miui.permission.PermissionGroupInfo;

import java.util.ArrayList;

class PermissionGroup {
    PermissionGroupInfo groupInfo;
    ArrayList<String> members = new ArrayList<>();
}
