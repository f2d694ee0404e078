/*
 * Runnable that calls PhoneManagerFragment.loadCards for the fragment given at construction, so
 * loading can be scheduled as a task.
 */
package app.norlania;

import com.miui.norlania.PhoneManagerFragment;

public final class LoadCardsTask implements Runnable {
    public final PhoneManagerFragment fragment;
    
    public final void run() {
        PhoneManagerFragment.loadCards(this.fragment);
    }
    
    public LoadCardsTask(final PhoneManagerFragment phoneManagerFragment) {
        this.fragment = phoneManagerFragment;
    }
}
