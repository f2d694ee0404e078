/*
 * Builds a settings screen in code for one SIM. onCreatePreferences reads the slot, loads that
 * slot's SimUserInfo and creates an empty screen before calling the subclass's addPreferences.
 * This order means subclasses can use mSimUserInfo and the add helpers inside addPreferences. Each
 * helper titles, keys and appends one row, then hands the user's new value to a callback and
 * accepts the change. parseMb and toMb convert between megabytes as typed and bytes as stored.
 */
package com.miui.networkassistant.ui.fragment;

import android.os.Bundle;
import android.text.InputType;

import androidx.core.util.Consumer;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.networkassistant.config.SimUserInfo;

import miuix.preference.PreferenceFragment;

/**
 * Base of the plain per-SIM settings screens: the slot comes from the "sim_slot_num_tag"
 * argument, and each row writes its value straight to that SIM's SimUserInfo.
 */
abstract class SimPreferenceFragment extends PreferenceFragment {
    /**
     * Both are set in onCreatePreferences before addPreferences runs, and both are unset before
     * that.
     */
    protected int mSlotNum;
    protected SimUserInfo mSimUserInfo;
    /**
     * The screen every helper appends to; add needs it, so the helpers work only from
     * addPreferences onward.
     */
    private PreferenceScreen mScreen;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        mSlotNum = getArguments() == null ? 0 : getArguments().getInt("sim_slot_num_tag", 0);
        mSimUserInfo = SimUserInfo.getInstance(requireContext(), mSlotNum);
        mScreen = getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(mScreen);
        addPreferences();
    }

    protected abstract void addPreferences();

    private <T extends Preference> T add(T preference, int title) {
        // The title resource also gives the key, so reusing one title on a screen gives two rows
        // the same key.
        preference.setTitle(title);
        // A row's dialog (text, list) finds its row again by key.
        preference.setKey(getResources().getResourceEntryName(title));
        // Not persistent: the row keeps no copy in shared preferences, and the value lives only
        // where the change callback writes it.
        preference.setPersistent(false);
        preference.setIconSpaceReserved(false);
        mScreen.addPreference(preference);
        return preference;
    }

    protected Preference addLink(int title, Runnable onClick) {
        Preference preference = add(new Preference(requireContext()), title);
        preference.setOnPreferenceClickListener(p -> {
            onClick.run();
            return true;
        });
        return preference;
    }

    protected SwitchPreferenceCompat addSwitch(int title, boolean checked, Consumer<Boolean> onChange) {
        SwitchPreferenceCompat preference = add(new SwitchPreferenceCompat(requireContext()), title);
        preference.setChecked(checked);
        // The callback runs before the switch shows the new state, and returning true lets that
        // state stick.
        preference.setOnPreferenceChangeListener((p, value) -> {
            onChange.accept((Boolean) value);
            return true;
        });
        return preference;
    }

    /** A text row; a numeric row takes digits only. The value is written only when it changes. */
    protected EditTextPreference addText(int title, String value, boolean numeric, Consumer<String> onChange) {
        EditTextPreference preference = add(new EditTextPreference(requireContext()), title);
        preference.setDialogTitle(title);
        preference.setText(value);
        preference.setSummaryProvider(EditTextPreference.SimpleSummaryProvider.getInstance());
        if (numeric) {
            // Only the keyboard is set to numbers; the value still arrives as a String and the
            // callback does any parsing.
            preference.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        }
        preference.setOnPreferenceChangeListener((p, newValue) -> {
            onChange.accept((String) newValue);
            return true;
        });
        return preference;
    }

    protected ListPreference addList(int title, CharSequence[] entries, CharSequence[] values, String value, Consumer<String> onChange) {
        ListPreference preference = add(new ListPreference(requireContext()), title);
        preference.setDialogTitle(title);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setValue(value);
        preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        preference.setOnPreferenceChangeListener((p, newValue) -> {
            onChange.accept((String) newValue);
            return true;
        });
        return preference;
    }

    /** A size typed in MB, as bytes; blank or unreadable text gives -1 (not set). */
    protected static long parseMb(String text) {
        try {
            // Surrounding spaces are trimmed; "5" gives 5 × 1024 × 1024 = 5242880 bytes, and ""
            // throws and so gives -1.
            return Long.parseLong(text.trim()) * 1024 * 1024;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    protected static String toMb(long bytes) {
        // A negative size shows as blank text; other sizes round down to whole MB, so 1572864
        // bytes (1.5 MB) shows as 1.
        return bytes < 0 ? "" : String.valueOf(bytes / 1024 / 1024);
    }
}
