/*
 * Adds a single switch below the base item. It starts from GameAudioUtils' stored state and writes
 * each change straight back. getTitle supplies both the switch label and the title the base class
 * uses.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.widget.Switch;

import app.audio.GameAudioUtils;
import app.sollalio.NetAccelerateItem;

import com.miui.securitycenter.R;

/**
 * The toolbox's game sound page: one switch for the game sound effect.
 */
public class GameAudioEffectView extends NetAccelerateItem {

    public GameAudioEffectView(Context context, String itemName, int itemType) {
        super(context, itemName, itemType);
        Switch toggle = new Switch(context);
        toggle.setText(getTitle());
        // Set before the listener is attached, so the starting state is not written back.
        toggle.setChecked(GameAudioUtils.isGameSoundEffectEnabled());
        // Each toggle is saved at once, with no confirmation step.
        toggle.setOnCheckedChangeListener((view, checked) -> GameAudioUtils.setGameSoundEffectEnabled(checked));
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getTitle() {
        return R.string.gb_game_sound_effect_title;
    }
}
