/*
 * Accessibility command that passes the stored UnofficialCard view holder, the view and the
 * command arguments to ItemAdapter.Companion.onItemClick. It returns that call's boolean as
 * whether the action was performed.
 */
package com.miui.antivirus.activity;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import android.view.View;

public final class ViewPerformAdapter implements AccessibilityViewCommand {
   public final UnofficialCard.ViewHolder holder;

   public ViewPerformAdapter(UnofficialCard.ViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
      return UnofficialCard.ItemAdapter.Companion.onItemClick(this.holder, view, arguments);
   }
}
