/*
 * Builds a one-item preference screen in code: a list of the internal storage followed by each
 * volume that PreferenceRepository returns. The chosen value is stored under KEY_STORAGE_PRIORITY.
 */
package com.miui.optimizecenter.storage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.storage.StorageVolume;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceScreen;

import com.miui.securitycenter.R;

import java.util.List;

import miuix.preference.PreferenceFragment;
import preference.PreferenceRepository;

/**
 * Storage priority: which storage new files are saved to first, the internal storage or one of
 * the mounted storage volumes. The choice is kept under "storage_priority" (a volume's UUID, or
 * "internal").
 */
public class PriorityStorageFragment extends PreferenceFragment {
    public static final String KEY_STORAGE_PRIORITY = "storage_priority";
    public static final String INTERNAL = "internal";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        List<StorageVolume> volumes = PreferenceRepository.getInstance(context).getPreferenceItems();
        // There is one slot more than there are volumes, for the internal entry at index 0. With
        // one SD card both arrays have two items, and index 1 holds the card's description and
        // UUID, so entries and values stay parallel.
        CharSequence[] entries = new CharSequence[volumes.size() + 1];
        CharSequence[] values = new CharSequence[volumes.size() + 1];
        entries[0] = context.getString(R.string.storage_priority_internal);
        values[0] = INTERNAL;
        for (int i = 0; i < volumes.size(); i++) {
            entries[i + 1] = volumes.get(i).getDescription(context);
            values[i + 1] = volumes.get(i).getUuid();
        }
        ListPreference priority = new ListPreference(context);
        priority.setKey(KEY_STORAGE_PRIORITY);
        priority.setTitle(R.string.storage_priority_title);
        priority.setDialogTitle(R.string.storage_priority_summary);
        priority.setEntries(entries);
        priority.setEntryValues(values);
        // Until a choice is stored, the list shows the internal storage as selected.
        priority.setDefaultValue(INTERNAL);
        // The summary shows the label of the chosen entry rather than its stored value.
        priority.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        screen.addPreference(priority);
        setPreferenceScreen(screen);
    }
}
