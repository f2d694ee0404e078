/*
 * Runnable that, when run, passes the function captured at construction to the modify fragment's
 * static runModifyAction, on whatever thread runs it.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyRunnable implements Runnable {
    public final functions.NoArgFunction supplier;

    public ModifyRunnable(functions.NoArgFunction supplier) {
        this.supplier = supplier;
    }

    @Override
    public final void run() {
        PermissionAppsModifyFragment.runModifyAction(this.supplier);
    }
}
