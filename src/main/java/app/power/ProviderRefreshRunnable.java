/*
 * Lets BatteryInfoProvider.refresh run for the provider captured at construction wherever a
 * Runnable is accepted.
 */
package app.power;

public final class ProviderRefreshRunnable implements Runnable {
    public final BatteryInfoProvider owner;

    public ProviderRefreshRunnable(BatteryInfoProvider batteryInfoProvider) {
        this.owner = batteryInfoProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BatteryInfoProvider.refresh(this.owner);
    }
}
