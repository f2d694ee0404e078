/*
 * A thin wrapper over ReverseChargeControllerImpl; each call goes straight to the controller.
 */
package charge;

import android.content.Context;

import app.dorvotia.ReverseChargeControllerImpl;

/** Wireless reverse charging as the voice actions see it: supported, open, and opening it. */
public class ChargeDataProvider {
    private final ReverseChargeControllerImpl source;

    /**
     * Private, so instances come only from getReverseChargeSource.
     */
    private ChargeDataProvider(ReverseChargeControllerImpl source) {
        this.source = source;
    }

    public static ChargeDataProvider getReverseChargeSource(Context context) {
        // Each call builds a fresh controller and wrapper; a caller that keeps the returned object
        // keeps reusing one controller.
        return new ChargeDataProvider(new ReverseChargeControllerImpl(context));
    }

    public boolean isSupported() {
        return source.isSupported();
    }

    public boolean isOpen() {
        return source.isReverseEnabled();
    }

    /** Switches reverse charging and returns 0. */
    public int setOpen(boolean open, boolean fromUser) {
        source.setReverseChargeEnabled(open, fromUser);
        return 0;
    }
}
