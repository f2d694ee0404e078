/*
 * Holds the current tab index, the two tab views and a child fragment container. showTab marks the
 * tab, empties the child back stack and swaps in that tab's page at once. showFragment pushes
 * further pages onto the back stack, and pop unwinds them before it leaves the activity. onResume
 * picks what to show: a forced award tab first, otherwise the stored index, but only when no page
 * is showing yet.
 */
package com.miui.soltezo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.gamebooster.storage.ui.GameUninstallFragment;
import com.miui.securitycenter.R;
import com.miui.soltezo.predownload.PreDownloadFragment;

import app.ui.misc.Navigator;
import app.ui.misc.SelectionCallback;

/**
 * The toolbox settings page of SettingsActivity: its tabs down one side, the chosen tab's page
 * beside them. The activity tells it which tab to open (the "extra_fragment_index" extra); the
 * game award notification opens the award tab. A page shown from a tab pops back to it.
 */
public class SettingsLandFragment extends Fragment implements Navigator {
    /** The tabs, by index: uninstall games, then the game award and pre-download list. */
    static final int TAB_UNINSTALL = 0;
    static final int TAB_GAME_AWARD = 1;

    private int fragmentIndex;
    /**
     * Sized for the two tabs and indexed by the TAB_ constants.
     */
    private final TextView[] tabs = new TextView[2];

    public void setFragmentIndex(int index) {
        fragmentIndex = index;
        // Before resume only the index is stored, and onResume shows it if the container is still
        // empty.
        if (isResumed()) {
            showTab(index);
        }
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.settings_land_fragment, container, false);
        tabs[TAB_UNINSTALL] = root.findViewById(R.id.settings_tab_uninstall);
        tabs[TAB_GAME_AWARD] = root.findViewById(R.id.settings_tab_game_award);
        for (int i = 0; i < tabs.length; i++) {
            // A per-pass copy of i, since the lambda needs an effectively final value.
            int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsActivity activity = (SettingsActivity) getActivity();
        // The flag is cleared before the tab is shown, so each request forces the award tab only
        // once. The cast requires the host to be SettingsActivity.
        if (activity.getForceShowGameAward()) {
            activity.setForceShowGameAward(false);
            showTab(TAB_GAME_AWARD);
        } else if (getChildFragmentManager().findFragmentById(R.id.settings_page) == null) {
            showTab(fragmentIndex);
        }
    }

    private void showTab(int index) {
        fragmentIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        // Popping with a null name and the inclusive flag clears every page pushed from the old
        // tab, so back from the new tab's page leaves the settings.
        getChildFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Any index other than TAB_GAME_AWARD, out-of-range ones included, gets the uninstall
        // page. A fresh page is created on every call.
        show(index == TAB_GAME_AWARD ? new PreDownloadFragment() : new GameUninstallFragment(), false);
    }

    private void show(Fragment page, boolean addToBackStack) {
        if (page instanceof SelectionCallback) {
            ((SelectionCallback) page).setNavigator(this);
        }
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(R.id.settings_page, page);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitNow applies the swap before showTab returns; show is only ever called here with
        // addToBackStack false.
        transaction.commitNow();
    }

    @Override
    public void showFragment(miuix.appcompat.app.Fragment fragment) {
        // commit is asynchronous and adds to the back stack, which pop later unwinds one page at a
        // time.
        getChildFragmentManager().beginTransaction().replace(R.id.settings_page, fragment).addToBackStack(null).commit();
        if (fragment instanceof SelectionCallback) {
            ((SelectionCallback) fragment).setNavigator(this);
        }
    }

    /** Back from a page: to the page it was shown from, or out of the settings from a tab's page. */
    @Override
    public void pop() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            requireActivity().finish();
        }
    }
}
