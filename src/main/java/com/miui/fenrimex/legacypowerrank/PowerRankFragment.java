/*
 * Shows a ranked list of battery consumers with a summary line and a loading spinner, and opens a
 * detail screen when a row is tapped. Subclasses supply the entry list, the summary string
 * resource and the used percentage; the total used as the denominator defaults to
 * BatteryStatsHelper. The list is filled when a local UPDATE_POWER_RANK broadcast runs
 * refreshView, which calls updateRankList. That method folds tiny or unlabeled entries into one
 * "other" row, merges entries of five system packages into one row each, sorts, and then appends
 * the "other" row.
 */
package com.miui.fenrimex.legacypowerrank;

import battery.health.BatteryStateUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.List;
import com.miui.securitycenter.R;

public abstract class PowerRankFragment extends ListFragment implements AdapterView.OnItemClickListener {
    /**
     * Created in onViewCreated; updateRankList and onItemClick both read it.
     */
    private BatteryRankAdapter adapter;
    private ProgressBar progressBar;
    private TextView statusView;
    /**
     * Package prefixes whose entries collapse into one row. Matching uses startsWith, so any
     * package name that begins with one of these strings, with or without a suffix, joins that
     * group.
     */
    private final String securityCenterPackage = "com.miui.securitycenter";
    private final String powerKeeperPackage = "com.miui.powerkeeper";
    private final String settingsPackage = "com.android.settings";
    private final String systemUiPackage = "com.android.systemui";
    private final String aodPackage = "com.miui.aod";
    /**
     * Rebuilds the list whenever "com.miui.fenrimex.action.UPDATE_POWER_RANK" arrives on the
     * local broadcast. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    /**
     * Returns the installed app's display label, or null when the package is not found; the
     * exception is printed, not rethrown.
     */
    private String getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Percentage of total power, e.g. value 30 against a total of 200 gives 15.0.
     */
    private double getPercentOfTotal(BatteryData batteryData) {
        return batteryData.getValue() / getTotalPower() * 100.0d;
    }

    private void updateRankList(List<BatteryData> batteryDataList) {
        // Returns early when detached, because label lookups and getAppLabel below need a Context.
        if (getContext() == null) {
            return;
        }
        // Clearing first means each broadcast rebuilds the list instead of adding rows on top of
        // the previous ones.
        adapter.clear();
        adapter.setTotalPower(getTotalPower());
        // Running sums of getValue() for each group. For each group the code also remembers the
        // last entry whose package name is an exact match and the last one that only shares the
        // prefix.
        double otherPower = 0.0d;
        double aodPower = 0.0d;
        double systemUiPower = 0.0d;
        double settingsPower = 0.0d;
        double powerKeeperPower = 0.0d;
        double securityCenterPower = 0.0d;
        BatteryData securityCenterData = null;
        BatteryData securityCenterSubData = null;
        BatteryData aodData = null;
        BatteryData aodSubData = null;
        BatteryData systemUiData = null;
        BatteryData systemUiSubData = null;
        BatteryData settingsData = null;
        BatteryData settingsSubData = null;
        BatteryData powerKeeperData = null;
        BatteryData powerKeeperSubData = null;
        // Entries sharing a system package prefix are merged into one row per package.
        for (BatteryData item : batteryDataList) {
            String label = BatteryLabelHelper.getLabel(getContext(), item);
            double ratio = item.getValue() / getTotalPower();
            // Only the software list moves entries under 0.5% into "other": a value of 1.0 out of
            // 400 is 0.25% and is folded in, while 2.0 out of 400 is exactly 0.5% and stays.
            if (this instanceof SoftwareRankFragment && ratio * 100.0d < 0.5d) {
                otherPower += item.getValue();
            } else if (TextUtils.isEmpty(label)) {
                otherPower += item.getValue();
            } else if (item.defaultPackageName != null && item.defaultPackageName.startsWith(securityCenterPackage)) {
                // An exact match becomes the group's row. If several entries have the same name,
                // the last one seen wins, and the others only add to the sum.
                if (securityCenterPackage.equals(item.defaultPackageName)) {
                    securityCenterData = item;
                } else {
                    securityCenterSubData = item;
                }
                securityCenterPower += item.getValue();
            } else if (item.defaultPackageName != null && item.defaultPackageName.startsWith(powerKeeperPackage)) {
                if (powerKeeperPackage.equals(item.defaultPackageName)) {
                    powerKeeperData = item;
                } else {
                    powerKeeperSubData = item;
                }
                powerKeeperPower += item.getValue();
            } else if (item.defaultPackageName != null && item.defaultPackageName.startsWith(settingsPackage)) {
                if (settingsPackage.equals(item.defaultPackageName)) {
                    settingsData = item;
                } else {
                    settingsSubData = item;
                }
                settingsPower += item.getValue();
            } else if (item.defaultPackageName != null && item.defaultPackageName.startsWith(systemUiPackage)) {
                if (systemUiPackage.equals(item.defaultPackageName)) {
                    systemUiData = item;
                } else {
                    systemUiSubData = item;
                }
                systemUiPower += item.getValue();
            } else if (item.defaultPackageName != null && item.defaultPackageName.startsWith(aodPackage)) {
                if (aodPackage.equals(item.defaultPackageName)) {
                    aodData = item;
                } else {
                    aodSubData = item;
                }
                aodPower += item.getValue();
            } else {
                // Entries outside the five groups are listed unchanged.
                adapter.addItem(item);
            }
        }
        // The merged row reuses an entry from getBatteryData and overwrites its value with the
        // group sum, so that source object is changed in place.
        if (securityCenterPower > 0.0d) {
            if (securityCenterData != null) {
                securityCenterData.value = securityCenterPower;
                adapter.addItem(securityCenterData);
            } else if (securityCenterSubData != null) {
                securityCenterSubData.value = securityCenterPower;
                securityCenterSubData.defaultPackageName = securityCenterPackage;
                securityCenterSubData.name = getAppLabel(getContext(), securityCenterPackage);
                adapter.addItem(securityCenterSubData);
            }
        }
        // The remaining four groups are merged the same way. They are added in this fixed order,
        // but sortItems decides their final positions.
        if (powerKeeperPower > 0.0d) {
            if (powerKeeperData != null) {
                powerKeeperData.value = powerKeeperPower;
                adapter.addItem(powerKeeperData);
            } else if (powerKeeperSubData != null) {
                powerKeeperSubData.value = powerKeeperPower;
                powerKeeperSubData.defaultPackageName = powerKeeperPackage;
                powerKeeperSubData.name = getAppLabel(getContext(), powerKeeperPackage);
                adapter.addItem(powerKeeperSubData);
            }
        }
        if (settingsPower > 0.0d) {
            if (settingsData != null) {
                settingsData.value = settingsPower;
                adapter.addItem(settingsData);
            } else if (settingsSubData != null) {
                settingsSubData.value = settingsPower;
                settingsSubData.defaultPackageName = settingsPackage;
                settingsSubData.name = getAppLabel(getContext(), settingsPackage);
                adapter.addItem(settingsSubData);
            }
        }
        if (systemUiPower > 0.0d) {
            if (systemUiData != null) {
                systemUiData.value = systemUiPower;
                adapter.addItem(systemUiData);
            } else if (systemUiSubData != null) {
                systemUiSubData.value = systemUiPower;
                systemUiSubData.defaultPackageName = systemUiPackage;
                systemUiSubData.name = getAppLabel(getContext(), systemUiPackage);
                adapter.addItem(systemUiSubData);
            }
        }
        if (aodPower > 0.0d) {
            if (aodData != null) {
                aodData.value = aodPower;
                adapter.addItem(aodData);
            } else if (aodSubData != null) {
                aodSubData.value = aodPower;
                aodSubData.defaultPackageName = aodPackage;
                aodSubData.name = getAppLabel(getContext(), aodPackage);
                adapter.addItem(aodSubData);
            }
        }
        // Sorting runs before the "other" row is added, so that row stays at the end whatever its
        // size.
        adapter.sortItems();
        // Small or unlabeled entries are shown together as one row.
        if (otherPower > 0.0d) {
            BatteryData otherData = new BatteryData();
            // This synthetic row carries drain type 10 and no package name or uid. When it is
            // tapped, PowerDetailLauncher's default branch shows only usage time.
            otherData.drainType = 10;
            otherData.value = otherPower;
            adapter.addItem(otherData);
        }
        // A single notify after all adds makes the list redraw once.
        adapter.notifyDataSetChanged();
    }

    private void refreshView() {
        if (getContext() == null) {
            return;
        }
        // The spinner is hidden once data is shown.
        progressBar.setVisibility(View.GONE);
        // The title resource is a format string that takes the used percentage, formatted by
        // BatteryStateUtils.
        statusView.setText(getContext().getString(getTitleResId(), BatteryStateUtils.formatPercent(getContext(), getUsedPercent())));
        updateRankList(getBatteryData());
    }

    protected abstract List<BatteryData> getBatteryData();

    protected abstract int getTitleResId();

    /**
     * Whole-number percent shown in the summary line.
     */
    protected abstract int getUsedPercent();

    /**
     * Denominator for every percentage in this class and for the adapter's total. Subclasses may
     * override it.
     */
    protected double getTotalPower() {
        return BatteryStatsHelper.getTotalPower();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.fenrimex.action.UPDATE_POWER_RANK");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.power_rank_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BatteryData batteryData = (BatteryData) adapter.getItem(position);
        // The detail screen gets the row's share of total power; for a merged row this uses the
        // group sum written above.
        PowerDetailLauncher.startDetailActivity(getContext(), batteryData, getPercentOfTotal(batteryData));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Built here rather than in onCreate, so each new view gets a fresh adapter.
        adapter = new BatteryRankAdapter();
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(this);
        statusView = (TextView) view.findViewById(R.id.power_rank_summary_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
    }
}
