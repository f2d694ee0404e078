/*
 * Adapts PermissionUpdateMerger to a one-argument function: each invoke casts its argument to
 * PackagePermissionUpdateEvent and returns the merger's handleUpdate result.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionUpdates.PermissionUpdateMerger;

import kotlin.jvm.functions.Function1;

public final class PermissionEventHandler implements Function1 {
    public final PermissionUpdateMerger merger;

    public PermissionEventHandler(PermissionUpdateMerger merger) {
        this.merger = merger;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.merger.handleUpdate((PackagePermissionUpdateEvent) obj);
    }
}
