/*
 * Listener that calls PhoneManagerFragment.refreshSelectedActions for the fragment given at
 * construction each time ActionSelector reports a change.
 */
package app.norlania;

import actions.ActionSelector;

import com.miui.norlania.PhoneManagerFragment;

public final class RefreshSelectedActionsCallback implements ActionSelector.OnChangedListener {
    public final PhoneManagerFragment fragment;
    
    @Override
    public final void onChanged() {
        PhoneManagerFragment.refreshSelectedActions(this.fragment);
    }
    
    public RefreshSelectedActionsCallback(final PhoneManagerFragment phoneManagerFragment) {
        this.fragment = phoneManagerFragment;
    }
}
