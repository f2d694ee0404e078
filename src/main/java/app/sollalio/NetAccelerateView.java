/*
 * Shows up to three network-acceleration checkboxes (WLAN optimisation, AI acceleration,
 * cellular), starting each from stored settings and writing each toggle straight back. The view
 * keeps a bit set of enabled options, taken at inflation and updated on every toggle. When the
 * view is detached, it compares that set with its starting value and calls TouchPrefUtils only if
 * the set differs.
 */
package app.sollalio;

import java.util.Arrays;
import booster.BoosterSettings;
import booster.BoosterKeys;
import seldetix.SeldeTixSettings;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.StatTracker;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.widget.CheckBoxSettingItemView;
import com.miui.securitycenter.R;

public class NetAccelerateView extends NetAccelerateItem implements CheckBoxSettingItemView.CheckedChangeListener {
    private int mode;
    private String settingKey;
    /**
     * Bit values for the three options: AI is 1, WLAN is 2 and cellular is 4, so each option sets
     * or clears its own bit in the flag fields.
     */
    private int aiFlag = 1;
    private int wlanFlag = 2;
    private int cellularFlag = 4;
    /**
     * initialFlags is copied from currentFlags after every bit set during initView, so both are
     * equal when initialisation ends.
     */
    private int initialFlags = 0;
    private int currentFlags = 0;
    public CheckBoxSettingItemView aiAccelerateBox;
    public CheckBoxSettingItemView cellularBox;
    public CheckBoxSettingItemView wlanOptBox;

    public NetAccelerateView(Context context, String key, int mode) {
        super(context, key, mode);
        LayoutInflater.from(context).inflate(R.layout.item_net_accelerate, this);
        this.mode = mode;
        this.settingKey = key;
        initView();
    }

    private void initView() {
        try {
            wlanOptBox = (CheckBoxSettingItemView) findViewById(R.id.wlan_opt);
            // WLAN counts as on only when both the SeldeTix preference and the booster optimise
            // setting are enabled.
            boolean isWlanOpt = SeldeTixSettings.isSeldeTixEnabled();
            boolean isWlanSet = BoosterSettings.isOptimizeEnabled();
            wlanOptBox.setCheckedState(isWlanOpt && isWlanSet, false, false);
            if (isWlanOpt && isWlanSet) {
                currentFlags |= wlanFlag;
                initialFlags = currentFlags;
            }
            wlanOptBox.setOnCheckedChangeListener(this);

            aiAccelerateBox = (CheckBoxSettingItemView) findViewById(R.id.ai_accelerate);
            if (AppSupportUtils.isAiAccelerateSupported(mode)) {
                aiAccelerateBox.setOnCheckedChangeListener(this);
                // AI status is read from a system setting that defaults to 0, so the box starts
                // unchecked when the setting has never been written.
                int aiAccelerateStatus = Settings.System.getInt(getContext().getContentResolver(), "linkturbo_ai_mode_enable", 0);
                aiAccelerateBox.setCheckedState(aiAccelerateStatus == 1, false, false);
                if (aiAccelerateStatus == 1) {
                    currentFlags |= aiFlag;
                    initialFlags = currentFlags;
                }
            } else {
                aiAccelerateBox.setVisibility(View.GONE);
            }

            cellularBox = (CheckBoxSettingItemView) findViewById(R.id.cellular_network);
            if (AppSupportUtils.isCellularSupported()) {
                // Cellular status defaults to 1, so the box starts checked when the secure setting
                // is absent.
                int netStatus = Settings.Secure.getInt(getContext().getContentResolver(), BoosterKeys.CELL_ACCELERATE_KEY, 1);
                cellularBox.setCheckedState(netStatus == 1, false, false);
                cellularBox.setOnCheckedChangeListener(this);
                if (netStatus == 1) {
                    currentFlags |= cellularFlag;
                    initialFlags = currentFlags;
                }
            } else {
                cellularBox.setVisibility(View.GONE);
            }
            // The view list and the feature-name list are given in the same order, so each
            // checkbox lines up with its name by position.
            StatTracker.reportFeatures("game_turbo_game_network",
                    Arrays.asList(wlanOptBox, cellularBox, aiAccelerateBox),
                    Arrays.asList("wlan_optimization", "cellular_optimization", "game_network_ai_net_accelerate"));
        } catch (Exception e) {
            // Any failure here only logs the error, so later boxes can keep their default state
            // and the flags may cover only the options read before the failure.
            Log.e("NetAccelerateView", "initView Exception：" + e);
        }
    }

    @Override
    public int getTitle() {
        return R.string.ai_net_accelerate_title;
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        if (view == aiAccelerateBox) {
            // 修改该开关
            AppSupportUtils.setAiAccelerateEnabled(mode, isChecked);
            Log.i("NetAccelerateView", "ai_accelerate_status：" + isChecked);
            // Example: with WLAN and cellular on, the flags are 6; checking AI makes them 7, and
            // unchecking it makes them 6 again.
            currentFlags = isChecked ? currentFlags | aiFlag : currentFlags & ~aiFlag;
        } else if (view == wlanOptBox) {
            // Both WLAN settings are written together, which keeps them in step with the combined
            // check in initView.
            SeldeTixSettings.setSeldeTixEnabled(isChecked);
            BoosterSettings.setOptimizeEnabled(isChecked);
            Log.i("NetAccelerateView", "wlan_opt_status：" + isChecked);
            currentFlags = isChecked ? currentFlags | wlanFlag : currentFlags & ~wlanFlag;
        } else if (view == cellularBox) {
            // Cellular state is stored as 1 or 0 in the same secure setting that initView reads.
            Settings.Secure.putInt(getContext().getContentResolver(), BoosterKeys.CELL_ACCELERATE_KEY, isChecked ? 1 : 0);
            Log.i("NetAccelerateView", "cellular_net_status：" + isChecked);
            currentFlags = isChecked ? currentFlags | cellularFlag : currentFlags & ~cellularFlag;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Toggling an option off and back on restores the starting bits, for example 6 to 2 and
        // back to 6, so no re-enable happens.
        if (initialFlags != currentFlags) {
            TouchPrefUtils.ReenableBackRunnable.reenable(settingKey, getContext());

        }
    }
}
