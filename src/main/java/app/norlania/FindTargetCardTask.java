/*
 * Runnable that calls findTargetCard on the fragment given at construction, so the call can be
 * posted to run later.
 */
package app.norlania;

import com.miui.norlania.PhoneManagerFragment;

public final class FindTargetCardTask implements Runnable {
    public final PhoneManagerFragment fragment;
    
    public final void run() {
        this.fragment.findTargetCard();
    }
    
    public FindTargetCardTask(final PhoneManagerFragment phoneManagerFragment) {
        this.fragment = phoneManagerFragment;
    }
}
