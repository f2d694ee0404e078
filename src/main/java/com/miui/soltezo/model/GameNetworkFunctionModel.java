/*
 * Function tile for game network, function type 3, with fixed strings and icon. It keeps the base
 * class's isSupported, and a click only logs.
 */
package com.miui.soltezo.model;

import android.util.Log;

import com.miui.securitycenter.R;

public class GameNetworkFunctionModel extends BaseFunctionModel{
    @Override
    public int getSummaryRes() {
        // The summary returns the ..._title string, while getTitleRes returns the ..._summer
        // string.
        return R.string.gb_function_game_network_title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.gb_tool_launch_game_network;
    }

    @Override
    public int getFunctionType() {
        return 3;
    }

    @Override
    public int getTitleRes() {
        return R.string.gb_function_game_network_summer;
    }

    @Override
    public void onClick() {
        Log.i("GameNetworkFunctionModel", "onClick: GameNetworkFunctionModel");
    }
}
