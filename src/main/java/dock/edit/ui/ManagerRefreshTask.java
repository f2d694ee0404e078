/*
 * Runnable that calls refresh on the SideBarRepository given at construction.
 */
package dock.edit.ui;

public final class ManagerRefreshTask implements Runnable {
    public final SideBarRepository manager;

    public ManagerRefreshTask(SideBarRepository manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.refresh();
    }
}
