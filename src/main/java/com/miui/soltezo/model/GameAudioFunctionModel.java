/*
 * Function tile for game audio, function type 4, with fixed strings and icon. It is supported when
 * game immersion sound is available, and a click only logs.
 */
package com.miui.soltezo.model;

import android.util.Log;

import app.audio.GameAudioUtils;
import com.miui.securitycenter.R;

public class GameAudioFunctionModel extends BaseFunctionModel{
    @Override
    public int getSummaryRes() {
        // The summary returns the ..._title string, while getTitleRes returns the ..._summer
        // string.
        return R.string.gb_function_game_audio_title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.gb_tool_launch_game_audio;
    }

    @Override
    public int getFunctionType() {
        return 4;
    }

    @Override
    public int getTitleRes() {
        return R.string.gb_function_game_audio_summer;
    }

    @Override
    public boolean isSupported() {
        return GameAudioUtils.isGameImmersionSoundSupported();
    }

    @Override
    public void onClick() {
        Log.i("GameAudioFunctionModel", "onClick: GameAudioFunctionModel");
    }
}
