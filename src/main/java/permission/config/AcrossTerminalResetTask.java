/*
 * Runnable that has AcrossTerminalPermissionContentProvider reload its account cache; it holds no
 * state, so one instance can be reused.
 */
package permission.config;

import com.miui.permcenter.permissions.acrossterminal.AcrossTerminalPermissionContentProvider;

public final class AcrossTerminalResetTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AcrossTerminalPermissionContentProvider.reloadAccountCache();
    }
}
