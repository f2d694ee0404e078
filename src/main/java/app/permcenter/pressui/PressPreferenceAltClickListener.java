/*
 * Click adapter that routes taps on a view, with the tapped view, to the preference's
 * startIntentFromIcon.
 */
package app.permcenter.pressui;

import android.view.View;
import android.view.View.OnClickListener;

import com.miui.permcenter.widget.ContentPressPreference;

public final class PressPreferenceAltClickListener implements OnClickListener {
    public final ContentPressPreference preference;

    public PressPreferenceAltClickListener(final ContentPressPreference preference) {
        this.preference = preference;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        // Differs from PressPreferenceClickListener only in which method of the preference it
        // calls.
        this.preference.startIntentFromIcon(view);
    }
}
