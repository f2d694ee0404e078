/*
 * Runnable that turns charge protection off through GarriLixManager.disableChargeProtect().
 */
package app.garrilix;

public final class DisableProtectTask implements Runnable {
    @Override
    public final void run() {
        GarriLixManager.disableChargeProtect();
    }
}
