/*
 * Routes preference clicks to the fragment it was built with. The boolean from
 * handlePreferenceClick is returned unchanged, so that method decides whether the click counts as
 * handled.
 */
package app.selvaza.listener;

import androidx.preference.Preference;

import com.miui.selvaza.fragment.SelvaZaQueryFragment;

public final class SelvaZaQueryPreferenceListener implements Preference.OnPreferenceClickListener {
    public final SelvaZaQueryFragment fragment;

    public SelvaZaQueryPreferenceListener(SelvaZaQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return fragment.handlePreferenceClick(preference);
    }
}
