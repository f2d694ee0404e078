/*
 * Runnable that passes the provider captured at construction to the static
 * AcrossTerminalPermissionContentProvider.forwardUpdate, so that call can be handed to anything
 * that accepts a Runnable.
 */
package permission.config;

import com.miui.permcenter.permissions.acrossterminal.AcrossTerminalPermissionContentProvider;

public final class AcrossTerminalSyncTask implements Runnable {
    public final AcrossTerminalPermissionContentProvider provider;

    public AcrossTerminalSyncTask(AcrossTerminalPermissionContentProvider acrossTerminalPermissionContentProvider) {
        this.provider = acrossTerminalPermissionContentProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AcrossTerminalPermissionContentProvider.forwardUpdate(this.provider);
    }
}
