/*
 * Function1 that bind hands to MutexSelector. On invoke it casts the argument to Integer and
 * forwards it to onMutexValueSelected, which stores the value on dto and reports it under dto1's
 * key.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function1;

public final class MutexValueListener implements Function1 {
   public final AISettingDTO dto;
   public final GameAISettingsAdapter adapter;
   public final AISettingDTO dto1;

   public MutexValueListener(AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1) {
      this.dto = dto;
      this.adapter = adapter;
      this.dto1 = dto1;
   }

   @Override
   public final Object invoke(Object value) {
      return GameAISettingsAdapter.SettingViewHolder.onMutexValueSelected(dto, adapter, dto1, (Integer) value);
   }
}
