/*
 * Result mapper that casts the input to Boolean and passes it, with the fragment, to
 * SettingsFragment.mapSupportResult.
 */
package app.securityscan;

import app.securitysupport.ScuSupportManager;

import com.miui.securityscan.ui.settings.SettingsFragment;

public final class SettingsValueMapper implements ScuSupportManager.ResultMapper {
    public final SettingsFragment fragment;

    public SettingsValueMapper(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast fails with ClassCastException for any input that is not a Boolean.
        return SettingsFragment.mapSupportResult(this.fragment, (Boolean) obj);
    }
}
