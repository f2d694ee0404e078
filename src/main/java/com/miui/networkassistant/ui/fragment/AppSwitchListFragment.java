/*
 * Provides a base for per-app switch lists; each subclass supplies the title, a filter, and the
 * read and write of the per-app state. onCreateView inflates the layout and reads the SIM slot. It
 * then scans the installed apps on a background thread, collecting each app, its label and its
 * current state in three index-aligned lists. A single UI-thread pass afterwards adds one switch
 * per app and shows the empty view when nothing matched. Toggling a row writes straight through
 * setOn.
 */
package com.miui.networkassistant.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import app.power.BackgroundExecutor;

/**
 * Base of the per-app network switch lists: every installed app that may use the network and
 * that the subclass accepts gets one switch row, labelled by app name.
 */
abstract class AppSwitchListFragment extends Fragment {
    /**
     * Taken from the sim_slot_num_tag argument, or 0 when it is absent; it is set before the scan
     * starts, because subclasses read it in isOn.
     */
    protected int mSlotNum;

    protected abstract int getTitle();

    /**
     * Runs on the background thread for every installed app that holds INTERNET.
     */
    protected abstract boolean accept(ApplicationInfo info);

    /**
     * Also runs on the background thread, and gets the application context, not the fragment.
     */
    protected abstract boolean isOn(Context context, ApplicationInfo info);

    /**
     * Called on the UI thread each time the user flips a row.
     */
    protected abstract void setOn(ApplicationInfo info, boolean on);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSlotNum = getArguments() == null ? 0 : getArguments().getInt("sim_slot_num_tag", 0);
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        ((TextView) view.findViewById(R.id.na_sorted_title)).setText(getTitle());
        LinearLayout list = view.findViewById(R.id.na_sorted_list);
        Context context = view.getContext().getApplicationContext();
        BackgroundExecutor.execute(() -> {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = new ArrayList<>();
            List<CharSequence> labels = new ArrayList<>();
            List<Boolean> states = new ArrayList<>();
            for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                // Only apps granted INTERNET are listed; the subclass filter is checked after
                // that.
                if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName) == PackageManager.PERMISSION_GRANTED && accept(info)) {
                    apps.add(info);
                    labels.add(info.loadLabel(pm));
                    // Labels and states are worked out here, off the UI thread, so the posted pass
                    // only builds views.
                    states.add(isOn(context, info));
                }
            }
            // If the fragment was detached before the scan ended, the results are dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                // Checked again because the fragment can be removed between posting and running;
                // requireContext below would otherwise throw.
                if (!isAdded()) {
                    return;
                }
                view.findViewById(R.id.na_sorted_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                for (int i = 0; i < apps.size(); i++) {
                    ApplicationInfo info = apps.get(i);
                    Switch row = new Switch(requireContext());
                    row.setPadding(0, 24, 0, 24);
                    row.setText(labels.get(i));
                    // The state is set before the listener is attached, so filling in the initial
                    // value does not call setOn.
                    row.setChecked(states.get(i));
                    row.setOnCheckedChangeListener((button, checked) -> setOn(info, checked));
                    list.addView(row);
                }
            });
        });
        return view;
    }
}
