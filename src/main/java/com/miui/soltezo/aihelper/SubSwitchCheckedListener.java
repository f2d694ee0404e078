/*
 * Checked-change listener that bind attaches to the sub switch, holding the first second-setting
 * DTO. Each toggle goes to onSubSwitchChecked, which shows or hides the seek bar, notifies the
 * adapter's listener and stores 1 or -1 on that DTO.
 */
package com.miui.soltezo.aihelper;

import android.view.View;

import com.miui.soltezo.widget.CheckBoxSettingItemView;

public final class SubSwitchCheckedListener implements CheckBoxSettingItemView.CheckedChangeListener {
   public final GameAISettingsAdapter.SettingViewHolder holder;
   public final GameAISettingsAdapter adapter;
   public final AISettingDTO dto;

   public SubSwitchCheckedListener(GameAISettingsAdapter.SettingViewHolder holder, GameAISettingsAdapter adapter, AISettingDTO dto) {
      this.holder = holder;
      this.adapter = adapter;
      this.dto = dto;
   }

   @Override
   public final void onCheckedChanged(View view, boolean checked) {
      GameAISettingsAdapter.SettingViewHolder.onSubSwitchChecked(holder, adapter, dto, view, checked);
   }
}
