/*
 * Rebuilds one PreferenceCategoryView per storage volume. It remembers the click listener so that
 * refresh can rebuild later from PreferenceRepository.
 */
package com.miui.optimizecenter.storage.view;

import android.content.Context;
import android.os.storage.StorageVolume;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import preference.PreferenceRepository;

/** The storage volumes on the storage screen, one category each. */
public class PreferenceListView extends LinearLayout {
    private PreferenceCategoryView.OnPreferenceClickListener listener;

    public PreferenceListView(Context context) {
        this(context, null);
    }

    public PreferenceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(List<StorageVolume> volumes, PreferenceCategoryView.OnPreferenceClickListener listener) {
        this.listener = listener;
        // Old categories are removed first so that repeated calls don't stack them; a null list
        // leaves the view empty.
        removeAllViews();
        if (volumes == null) {
            return;
        }
        for (StorageVolume volume : volumes) {
            addView(new PreferenceCategoryView(getContext(), volume, listener));
        }
    }

    /** Lists the volumes again, as a card may have come or gone. */
    public void refresh() {
        // Until setItems has supplied a non-null listener, refresh does nothing.
        if (listener != null) {
            setItems(PreferenceRepository.getInstance(getContext()).getPreferenceItems(), listener);
        }
    }
}
