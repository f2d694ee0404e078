/*
 * Shows the night-charge dialog screen. onCreate reads a pair of transition animations from the
 * theme, applies them on entry and keeps them so that finish applies the same pair on exit. A
 * click on the underlined link opens ChargerProtectActivity. The end-charge button and the home
 * view both close the screen.
 */
package com.miui.fenrimex.nightcharge;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miui.fenrimex.charge.protect.ChargeProtectFeature;

import app.lanterix.OverrideAnimUtils;

import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public class NightChargeDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private Button closeButton;
    private TextView linkView;
    /**
     * Entry and exit animation resource ids from OverrideAnimUtils. Indexes 0 and 1 are passed to
     * overridePendingTransition, so the array needs at least two entries.
     */
    private int[] transitionAnims;

    private void initView() {
        closeButton = findViewById(R.id.end_charge_button);
        linkView = findViewById(R.id.charger_protect_link);
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is switched on again on the next line.
        linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkView.getPaint().setAntiAlias(true);
        closeButton.setOnClickListener(this);
        linkView.setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Relies on transitionAnims having been set in onCreate. It runs after super.finish so
        // that the exit uses the same theme animations as the entry.
        overridePendingTransition(transitionAnims[0], transitionAnims[1]);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.charger_protect_link /* 2131429629 */:
                startActivity(new Intent(this, ChargerProtectActivity.class));
                return;
            case R.id.end_charge_button /* 2131427785 */:
            case R.id.home /* 2131430564 */:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int[] overrideAnims = OverrideAnimUtils.getThemeResourceIds(this);
        transitionAnims = overrideAnims;
        overridePendingTransition(overrideAnims[0], overrideAnims[1]);
        setContentView((int) R.layout.activity_night_charge_dialog);
        initView();
        ChargeProtectFeature.updateState(this);
    }
}
