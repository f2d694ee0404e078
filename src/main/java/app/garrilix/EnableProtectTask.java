/*
 * Runnable that turns charge protection on through GarriLixManager.enableChargeProtect().
 */
package app.garrilix;

public final class EnableProtectTask implements Runnable {
    @Override
    public final void run() {
        GarriLixManager.enableChargeProtect();
    }
}
