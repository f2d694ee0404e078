/*
 * Checked-change listener that bind attaches to a row's main switch. Each toggle is forwarded,
 * with the holder, adapter, both DTO references and the shared selector reference, to
 * onSwitchChecked. That method updates the containers' visibility, notifies the adapter's listener
 * and writes the operate value.
 */
package com.miui.soltezo.aihelper;

import android.view.View;

import com.miui.soltezo.widget.CheckBoxSettingItemView;

import kotlin.jvm.internal.Ref;

public final class SwitchCheckedListener implements CheckBoxSettingItemView.CheckedChangeListener {
   public final GameAISettingsAdapter.SettingViewHolder holder;
   public final AISettingDTO dto;
   public final GameAISettingsAdapter adapter;
   public final AISettingDTO dto1;
   /**
    * Shared reference whose element bind sets to the MutexSelector after this listener exists. It
    * is read on each toggle and not when the listener is built.
    */
   public final Ref.ObjectRef state;

   public SwitchCheckedListener(GameAISettingsAdapter.SettingViewHolder holder, AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1, Ref.ObjectRef state) {
      this.holder = holder;
      this.dto = dto;
      this.adapter = adapter;
      this.dto1 = dto1;
      this.state = state;
   }

   @Override
   public final void onCheckedChanged(View view, boolean checked) {
      GameAISettingsAdapter.SettingViewHolder.onSwitchChecked(holder, dto, adapter, dto1, state, view, checked);
   }
}
