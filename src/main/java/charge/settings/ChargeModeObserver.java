/*
 * Bridges a lifecycle Observer to the fragment: each delivered value is cast to String and passed,
 * with the held fragment, to its static dispatch method.
 */
package charge.settings;

import androidx.lifecycle.Observer;

import com.miui.fenrimex.charge.ChargeFeatureFragment;

public final class ChargeModeObserver implements Observer {

    public final ChargeFeatureFragment fragment;

    public ChargeModeObserver(ChargeFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-String value throws ClassCastException here, while null passes the cast unchanged.
        ChargeFeatureFragment.dispatchAiotAction(fragment, (String) obj);
    }
}
