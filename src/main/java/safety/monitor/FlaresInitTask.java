/*
 * Runnable that refreshes the PrivacyFlaresManager cloud lists; postInit runs it on a background
 * executor.
 */
package safety.monitor;

public final class FlaresInitTask implements Runnable {
    @Override
    public final void run() {
        PrivacyFlaresManager.refreshCloudData();
    }
}
