/*
 * Builds its whole view as one Switch in code, with no layout file. The switch starts from the
 * value in CommonConfig, and every toggle writes the new value straight back, so there is no
 * separate save step.
 */
package com.miui.luckymoney.ui.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.miui.common.base.BaseActivity;
import com.miui.luckymoney.config.CommonConfig;
import com.miui.securitycenter.R;

/** Lucky-money settings: the switch that turns red-packet alerts on or off. */
public class LuckySettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonConfig config = CommonConfig.getInstance(this);
        Switch enable = new Switch(this);
        enable.setText(R.string.shortcut_lucky_money);
        enable.setChecked(config.getXiaomiLuckyMoneyEnable());
        enable.setOnCheckedChangeListener((v, checked) -> config.setXiaomiLuckyMoneyEnable(checked));
        setContentView(enable);
    }
}
