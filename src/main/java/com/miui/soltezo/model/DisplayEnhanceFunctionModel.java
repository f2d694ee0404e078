/*
 * Function tile for display enhancement, function type 1. Its summary follows an enabled flag that
 * starts true. It counts as supported when any of three device checks passes, and a click only
 * logs.
 */
package com.miui.soltezo.model;

import android.util.Log;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.securitycenter.R;

public class DisplayEnhanceFunctionModel extends BaseFunctionModel {
    private boolean enabled = true;

    @Override
    public int getSummaryRes() {
        // With the default flag, the tile shows the enabled text until setEnabled(false) is
        // called.
        return isEnabled() ? R.string.gb_function_enabled : R.string.gb_function_disabled;
    }

    @Override
    public int getIconRes() {
        return R.drawable.gb_tool_launch_display_enhance;
    }

    @Override
    public int getFunctionType() {
        return 1;
    }

    @Override
    public int getTitleRes() {
        return R.string.gb_function_display_enhance_title;
    }

    @Override
    public boolean isSupported() {
        GameBoxVisionEnhanceUtils utils = GameBoxVisionEnhanceUtils.getInstance();
        // The checks run in this order and stop at the first true result, so the later checks may
        // not be called.
        return utils.isVisionEnhanceSupported() || utils.isScreenEnhanceSupported() || AppSupportUtils.isDisplayEnhanceSupported();
    }

    @Override
    public void onClick() {
        Log.i("DisplayEnhanceFunctionModel", "onClick: DisplayEnhanceFunctionModel");
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
