/*
 * Hosts the power centre as a two-tab pager and owns one battery history loader for its fragments
 * to share. onCreate builds the loader and picks the window mode before the base activity is
 * created. It then sets up power features and adds the two tabs. Every onResume reloads the
 * history, so the data is fresh each time the screen comes back.
 */
package com.miui.fenrimex;

import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.fenrimex.batteryhistory.BatteryHistoryLoader;
import com.miui.powercenter.BatteryFragment;
import com.miui.securitycenter.R;

import miuix.appcompat.app.ActionBar;

import power.PowerFeatureUtils;

/**
 * The power centre's main screen, in two tabs: the battery saver page (battery level, modes and the
 * battery use by app and over time, PowerSaveMainFragment, fed by one history loader that its cards
 * share) and the battery page (BatteryFragment: health, auto tasks, power on/off schedule, charging).
 */
public class PowerMainActivity extends BaseActivity {
    private BatteryHistoryLoader historyLoader;
    /** 2 while the window is compact (narrower than 600dp), as ConfigUtils reads it. */
    public int windowMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that fragments restored inside it already find the loader
        // and windowMode.
        this.historyLoader = new BatteryHistoryLoader(this);
        // Example: a window 599dp wide gives 2, and one 600dp wide gives 1.
        this.windowMode = getResources().getConfiguration().screenWidthDp < 600 ? 2 : 1;
        super.onCreate(savedInstanceState);
        PowerFeatureUtils.init(this);
        ActionBar actionBar = getAppCompatActionBar();
        actionBar.setFragmentViewPagerMode(this);
        actionBar.addFragmentTab(PowerSaveMainFragment.TAG,
                actionBar.newTab().setText(R.string.power_tab_saver), PowerSaveMainFragment.class, null, false);
        actionBar.addFragmentTab(BatteryFragment.TAG,
                actionBar.newTab().setText(R.string.power_tab_battery), BatteryFragment.class, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.historyLoader.load();
    }

    public BatteryHistoryLoader getHistoryLoader() {
        return this.historyLoader;
    }

    public BatteryHistoryLoader getHistoryController() {
        return this.historyLoader;
    }
}
