/*
 * Adapts TextEditPreference to View.OnKeyListener. Every key event on the attached view goes to
 * the preference's handleKeyEvent, and its boolean result tells Android whether the event was
 * consumed.
 */
package app.textedit;

import android.view.KeyEvent;
import android.view.View;

import com.miui.autotask.view.TextEditPreference;

public final class TextEditKeyListener implements View.OnKeyListener {
    public final TextEditPreference preference;

    public TextEditKeyListener(TextEditPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent event) {
        return preference.handleKeyEvent(view, key, event);
    }
}
