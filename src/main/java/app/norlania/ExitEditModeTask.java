/*
 * Runnable that calls PhoneManagerFragment.onExitEditMode for the fragment given at construction,
 * so that static call can be posted or scheduled.
 */
package app.norlania;

import com.miui.norlania.PhoneManagerFragment;

public final class ExitEditModeTask implements Runnable {
    public final PhoneManagerFragment fragment;
    
    public final void run() {
        PhoneManagerFragment.onExitEditMode(this.fragment);
    }
    
    public ExitEditModeTask(final PhoneManagerFragment phoneManagerFragment) {
        this.fragment = phoneManagerFragment;
    }
}
