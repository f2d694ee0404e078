/*
 * Function tile for motion enhancement, function type 2, with fixed strings and icon. Support
 * comes from SolteZoConfig, and a click only logs.
 */
package com.miui.soltezo.model;

import android.util.Log;

import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.securitycenter.R;

public class MotionEnhanceFunctionModel extends BaseFunctionModel {
    @Override
    public int getSummaryRes() {
        // The summary returns the ..._title string, while getTitleRes returns the ..._summer
        // string.
        return R.string.gb_function_game_motion_title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.gb_tool_launch_game_motion;
    }

    @Override
    public int getFunctionType() {
        return 2;
    }

    @Override
    public int getTitleRes() {
        return R.string.gb_function_game_motion_summer;
    }

    @Override
    public boolean isSupported() {
        // Support depends only on the SolteZoConfig singleton's motion check.
        return SolteZoConfig.getInstance().isMotionEnhanceSupported();
    }

    @Override
    public void onClick() {
        Log.i("MotionEnhanceFunctionModel", "onClick: MotionEnhanceFunctionModel");
    }
}
