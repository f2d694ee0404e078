package com.miui.soltezo.ui;

import androidx.fragment.app.Fragment;

/**
 * The toolbox settings page of SettingsActivity; the activity tells it which of its tabs to open
 * (the "extra_fragment_index" extra).
 */
public class SettingsLandFragment extends Fragment {
    private int fragmentIndex;

    public void setFragmentIndex(int index) {
        fragmentIndex = index;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }
}
