/*
 * Shows a guide screen whose button logs a stats event, clears the first-start-up flag, enables
 * the lucky-money setting in the shared CommonConfig, opens LuckySettingActivity and closes
 * itself. Each onActivity* hook passes this activity to the matching ActivityLifecycleDispatcher
 * method, and onCreate builds the view and wires the button.
 */
package com.miui.luckymoney.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.luckymoney.config.CommonConfig;
import com.miui.luckymoney.stats.MiStatUtil;

import miuix.autodensity.AutoDensityHelper;

import oobe.ProvisionDeviceUtils;
import com.miui.securitycenter.R;

public class GuideActivity extends BaseActivity {

    private Button btnOpen;
    private CommonConfig mCommonConfig;

    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        // UI density scaling takes the helper's default base width for this activity rather than a
        // fixed number.
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.guide_layout);
        ProvisionDeviceUtils.setupWindowFlags(getWindow());
        setExtraHorizontalPaddingEnable(false);
        // Assigned before the listener is attached, because the click handler writes through this
        // field and would fail if it were still null.
        mCommonConfig = CommonConfig.getInstance(mAppContext);
        btnOpen = (Button) findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs true when the button is pressed, while the false call below is logged each
                // time the screen is created.
                MiStatUtil.recordGuidePage(true);
                mCommonConfig.setFirstStartUp(false);
                mCommonConfig.setXiaomiLuckyMoneyEnable(true);
                mCommonConfig.setXiaomiLuckyMoneyEnable(true);
                startActivity(new Intent(GuideActivity.this, LuckySettingActivity.class));
                // Finishing removes the guide from the back stack, so Back from the settings
                // screen does not return here.
                finish();
            }
        });
        MiStatUtil.recordGuidePage(false);
        // Translucent navigation bar, with the layout extending beneath it
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
