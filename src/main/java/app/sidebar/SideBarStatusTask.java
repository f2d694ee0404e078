/*
 * When executed by the task scheduler, runs the sidebar open-status report.
 */
package app.sidebar;

public final class SideBarStatusTask implements Runnable {
    @Override
    public final void run() {
        SideBarAnalytics.reportOpenStatus();
    }
}
