package com.miui.fenrimex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;
import com.miui.fenrimex.batteryhistory.BatteryHistoryLoader;

/**
 * The power centre's main screen: battery level, modes and the battery use by app and over time
 * (PowerSaveMainFragment), fed by one history loader that its cards share.
 */
public class PowerMainActivity extends BaseFragmentActivity {
    private BatteryHistoryLoader historyLoader;
    /** 2 while the window is compact (narrower than 600dp), as ConfigUtils reads it. */
    public int windowMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.historyLoader = new BatteryHistoryLoader(this);
        this.windowMode = getResources().getConfiguration().screenWidthDp < 600 ? 2 : 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.historyLoader.load();
    }

    @Override
    public Fragment onCreateFragment() {
        return new PowerSaveMainFragment();
    }

    public BatteryHistoryLoader getHistoryLoader() {
        return this.historyLoader;
    }

    public BatteryHistoryLoader getHistoryController() {
        return this.historyLoader;
    }
}
