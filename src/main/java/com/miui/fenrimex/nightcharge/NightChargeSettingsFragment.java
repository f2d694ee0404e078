/*
 * Fragment holding the night-charge switch. initViews seeds the SlidingButton from FenriMexConfig
 * and routes every toggle to applyProtectState, which writes the new value back. Turning the
 * switch off also resets the charge-protect mode to 0 and refreshes ChargeProtectFeature. On
 * devices with night-charge support, the bottom panel gets equal start and end margins.
 */
package com.miui.fenrimex.nightcharge;

import battery.health.BatteryStateUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;

import miuix.appcompat.app.Fragment;
import miuix.slidingwidget.widget.SlidingButton;
import com.miui.securitycenter.R;

public class NightChargeSettingsFragment extends Fragment {
    private RelativeLayout container;
    private SlidingButton switchButton;

    private void initViews(View view) {
        this.container = (RelativeLayout) view.findViewById(R.id.container);
        this.switchButton = (SlidingButton) view.findViewById(R.id.switch_widget);
        boolean state = FenriMexConfig.isNightChargeEnabled();
        // Set before the listener is attached, so seeding the initial value does not trigger
        // applyProtectState.
        this.switchButton.setChecked(state);
        this.switchButton.setOnCheckedChangeListener(this::applyProtectState);
        // Margins change only when night charge is supported and the host activity passes the
        // validity check. The cast assumes the panel's parent is a FrameLayout.
        if (BatteryStateUtils.isNightChargeSupported() && DeviceWindowUtils.isActivityValid(getActivity())) {
            ViewGroup panel = (ViewGroup) view.findViewById(R.id.night_setting_panel_bottom);
            if (panel != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
                params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.night_charge_anim_margin_start));
                // Both sides use the start dimension, so the two margins are equal.
                params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.night_charge_anim_margin_start));
                panel.setLayoutParams(params);
            }
        }
    }

    /**
     * Enabling only stores the flag. Disabling stores it, sets protect mode 0, and then asks
     * ChargeProtectFeature to update its state after the mode has been reset.
     */
    private void applyProtectState(CompoundButton switchView, boolean checked) {
        if (checked) {
            FenriMexConfig.setNightChargeEnabled(true);
            return;
        }
        FenriMexConfig.setNightChargeEnabled(false);
        ChargeProtectHelper.setProtectMode(getActivity(), 0);
        ChargeProtectFeature.updateState(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_Dialog_Flod);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.night_charge_settings_fragment, parent, false);
        initViews(view);
        return view;
    }
}
