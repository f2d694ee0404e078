/*
 * Preference click listener that delegates to the details fragment's own onPreferenceClick and
 * returns its result, which tells the preference framework whether the click was handled.
 */
package app.appmanager.utils;

public final class DetailsPreferenceClickListener
        implements androidx.preference.Preference.OnPreferenceClickListener {

    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment mFragment;

    public DetailsPreferenceClickListener(
            com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(androidx.preference.Preference preference) {
        return this.mFragment.onPreferenceClick(preference);
    }
}
