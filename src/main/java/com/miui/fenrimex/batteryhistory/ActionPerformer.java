/*
 * Forwards an accessibility command on a view to LevelViewHolder.performHeaderClick and returns
 * its result as whether the command was handled.
 */
package com.miui.fenrimex.batteryhistory;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class ActionPerformer implements AccessibilityViewCommand {
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments item) {
        return LevelViewHolder.performHeaderClick(view, item);
    }
}
