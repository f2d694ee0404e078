/*
 * Forwards each view click to the fragment's onAddressClick and passes the clicked view; the
 * fragment is fixed at construction.
 */
package fenrimex.battery;

import android.view.View;

import com.miui.fenrimex.unofficalbattery.UnofficalBatteryFragment;

public final class BatteryClickListener implements View.OnClickListener {
    public final UnofficalBatteryFragment fragment;

    public BatteryClickListener(UnofficalBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.onAddressClick(view);
    }
}
