/*
 * Lets BatteryInfoProvider.runDelayed run as a Runnable, passing the provider and the time value,
 * both fixed when this object was built.
 */
package app.power;

public final class ProviderDelayedRunnable implements Runnable {
    public final BatteryInfoProvider owner;
    public final long time;

    public ProviderDelayedRunnable(BatteryInfoProvider batteryInfoProvider, long time) {
        this.owner = batteryInfoProvider;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BatteryInfoProvider.runDelayed(this.owner, this.time);
    }
}
