/*
 * Lets BatteryInfoProvider.check run for the provider captured at construction wherever a Runnable
 * is accepted.
 */
package app.power;

public final class ProviderCheckRunnable implements Runnable {
    public final BatteryInfoProvider owner;

    public ProviderCheckRunnable(BatteryInfoProvider batteryInfoProvider) {
        this.owner = batteryInfoProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BatteryInfoProvider.check(this.owner);
    }
}
