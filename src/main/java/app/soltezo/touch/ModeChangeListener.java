package app.soltezo.touch;

import com.miui.soltezo.ui.touch.AdvTouchDelegate;
import com.miui.soltezo.ui.touch.GbAdvTouchSettingsViewV2;

/**
 * Forwards every mode change unchanged to the delegate's static dispatcher.
 */
public final class ModeChangeListener implements GbAdvTouchSettingsViewV2.ModeChangeListener {
    public final AdvTouchDelegate settings;

    public ModeChangeListener (final AdvTouchDelegate settings) {
        this.settings = settings;
    }

    @Override
    public final void onModeChanged(final int n) {
        AdvTouchDelegate.dispatchModeChanged(this.settings, n);
    }
}
