/*
 * Lets BatteryInfoProvider.update run for the provider captured at construction wherever a
 * Runnable is accepted.
 */
package app.power;

public final class ProviderUpdateRunnable implements Runnable {
    public final BatteryInfoProvider owner;

    public ProviderUpdateRunnable(BatteryInfoProvider batteryInfoProvider) {
        this.owner = batteryInfoProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BatteryInfoProvider.update(this.owner);
    }
}
