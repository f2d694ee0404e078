package com.miui.fenrimex.batteryhistory;

import android.view.View;

/**
 * Forwards every command to LevelViewHolder.performHeaderClick and returns its result.
 */
public final class ActionPerformer implements animatorSet.ViewCommand {
    @Override
    public final boolean perform(View view, animatorSet.ViewCommand.CommandArguments item) {
        return LevelViewHolder.performHeaderClick(view, item);
    }
}
