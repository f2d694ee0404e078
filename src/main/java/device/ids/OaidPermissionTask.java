/*
 * A Runnable that calls OaidPermissionUtils.init() on whichever thread runs it.
 */
package device.ids;

public final class OaidPermissionTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        OaidPermissionUtils.init();
    }
}
