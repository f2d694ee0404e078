/*
 * Forwards each checkbox toggle to the adapter's onItemCheckedChanged, adding the view holder and
 * app item that were captured when the listener was built.
 */
package app.privacy.apps;

import android.widget.CompoundButton;

import com.miui.jalsaro.ui.JalsaRoListAdapter;

import app.jalsaro.PrivacyAppInfo;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final JalsaRoListAdapter.ItemViewHolder holder;
    public final PrivacyAppInfo item;
    public final JalsaRoListAdapter outerAdapter;

    /**
     * Holder and item are fixed here, so a holder rebound to another item needs a new listener.
     */
    public CheckedChangeListener(JalsaRoListAdapter adapter, JalsaRoListAdapter.ItemViewHolder holder, PrivacyAppInfo item) {
        this.outerAdapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.outerAdapter.onItemCheckedChanged(this.holder, this.item, compoundButton, isChecked);
    }
}
