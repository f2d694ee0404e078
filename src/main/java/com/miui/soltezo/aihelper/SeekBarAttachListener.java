/*
 * Listener that bind registers on a row's sub-setting seek bar and removes again on the next bind.
 * Attaching only logs. On detach, the current progress is sent to the adapter's listener under the
 * setting's third key and saved as its third value, so a later bind restores the position.
 */
package com.miui.soltezo.aihelper;

import android.util.Log;
import android.view.View;

public final class SeekBarAttachListener implements View.OnAttachStateChangeListener {
    final AISettingDTO dto;
    final GameAISettingsAdapter adapter;
    final GameAISettingsAdapter.SettingViewHolder holder;

    SeekBarAttachListener(AISettingDTO dto, GameAISettingsAdapter adapter, GameAISettingsAdapter.SettingViewHolder holder) {
        this.dto = dto;
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onViewAttachedToWindow(View view) {
        Log.d("AIHelperAdapter", "seekbar for " + this.dto.getName() + " attached");
    }

    /**
     * Settings with no third key are skipped entirely, log line included. Progress is read twice,
     * once to report and once to store.
     */
    public void onViewDetachedFromWindow(View view) {
        String thirdKey = this.dto.getThirdKey();
        if (thirdKey != null) {
            GameAISettingsAdapter.OnChangeListener listener = GameAISettingsAdapter.getListener(adapter);
            int progress = GameAISettingsAdapter.SettingViewHolder.getSeekBar(holder).getProgress();
            listener.onValueChanged(thirdKey, progress);
            this.dto.setThirdValue(GameAISettingsAdapter.SettingViewHolder.getSeekBar(holder).getProgress());
            Log.d("AIHelperAdapter", "seekbar for " + this.dto.getName() + " detached");
        }

    }
}
