/*
 * A Runnable that keeps a provider and a Bundle from construction and, whenever some executor runs
 * it, passes that same Bundle to the provider's runProviderTaskFirst.
 */
package powersaver.tile;

import android.os.Bundle;

import com.miui.fenrimex.powersaver.PowerSaverProvider;

    public final class ProviderTaskFirst implements Runnable {
        public final Bundle extras;
        public final PowerSaverProvider provider;

        public ProviderTaskFirst(PowerSaverProvider provider, Bundle bundle) {
            this.provider = provider;
            this.extras = bundle;
        }

        @Override
        public final void run() {
            this.provider.runProviderTaskFirst(this.extras);
        }
    }
