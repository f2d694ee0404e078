/*
 * Runnable posted to TaskScheduler that starts UrgentFixHelper's check.
 */
package app.securitysupport;

public final class UrgentFixRunnable implements Runnable {
    @Override
    public final void run() {
        UrgentFixHelper.runCheck();
    }
}
