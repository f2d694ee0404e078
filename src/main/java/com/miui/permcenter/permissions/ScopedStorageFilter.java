/*
 * Adapts AppFilterCallback to PermissionViewModel. Each accept call casts the object to
 * ApplicationInfo and passes it, with the long argument, to PermissionLoader.testNoScopedStorage.
 */
package com.miui.permcenter.permissions;

import android.content.pm.ApplicationInfo;

import app.dns.AppFilterCallback;

public final class ScopedStorageFilter implements AppFilterCallback {
    public final PermissionViewModel target;

    public ScopedStorageFilter(PermissionViewModel permissionViewModel) {
        this.target = permissionViewModel;
    }

    @Override // app.dns.AppFilterCallback
    public final boolean accept(long j, Object obj) {
        return PermissionViewModel.PermissionLoader.testNoScopedStorage(this.target, j, (ApplicationInfo) obj);
    }
}
