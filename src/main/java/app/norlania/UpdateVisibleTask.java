/*
 * Runnable that calls PhoneManagerFragment.onUpdateVisible for the fragment given at construction,
 * so the update can be posted to run later.
 */
package app.norlania;

import com.miui.norlania.PhoneManagerFragment;

public final class UpdateVisibleTask implements Runnable {
    public final PhoneManagerFragment fragment;
    
    public final void run() {
        PhoneManagerFragment.onUpdateVisible(this.fragment);
    }
    
    public UpdateVisibleTask(final PhoneManagerFragment phoneManagerFragment) {
        this.fragment = phoneManagerFragment;
    }
}
