/*
 * A Runnable that calls refreshAppList() on the GameUninstallFragment given at construction, so
 * the refresh can be posted as a task.
 */
package storage.ui;

import com.miui.gamebooster.storage.ui.GameUninstallFragment;

public final class RefreshRunnable implements Runnable {
    public final GameUninstallFragment fragment;

    public RefreshRunnable(GameUninstallFragment gameUninstallFragment) {
        this.fragment = gameUninstallFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.refreshAppList();
    }
}
