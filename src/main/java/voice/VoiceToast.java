/*
 * Singleton holding the last toast, so each new message cancels the previous one before showing.
 */
package voice;

import android.view.View;
import android.widget.Toast;

/**
 * Short toasts of the voice changer panel. A new toast replaces the one still showing.
 */
public class VoiceToast {
    private static final VoiceToast sInstance = new VoiceToast();
    private Toast current;

    private VoiceToast() {
    }

    public static VoiceToast getInstance() {
        return sInstance;
    }

    public void showToast(View owner, int resId) {
        showToastText(owner, owner.getContext().getString(resId));
    }

    public void showToastText(View owner, String text) {
        if (current != null) {
            current.cancel();
        }
        // The owner view only supplies a context, and its application context is used so the toast
        // does not keep the view's activity.
        current = Toast.makeText(owner.getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}
