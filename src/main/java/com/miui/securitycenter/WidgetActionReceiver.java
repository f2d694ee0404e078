/*
 * Handles the three widget broadcasts and forwards each one to the owning WidgetProvider through
 * its static entry points: a memory clean, a power-save switch and a vibration. The clean and
 * power-save actions also report a widget click for analytics. Any other action is only logged.
 */
package com.miui.securitycenter;

import apps.AppItem;

import app.device.OptimizeListProvider;

import app.power.BackgroundExecutor;

import powersave.PowerSaveModeHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

class WidgetActionReceiver extends BroadcastReceiver {
    final WidgetProvider provider;

    WidgetActionReceiver(WidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(WidgetProvider.TAG, "onReceive action : " + action);
        if ("com.miui.intent.action.CLEAN_MEMORY".equals(action)) {
            // The app-list load and the clean run through BackgroundExecutor rather than inside
            // onReceive, and the click is reported only after the clean finishes on that executor.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<AppItem> appItems = OptimizeListProvider.loadAppList();
                    WidgetProvider.applyOptimizeList(WidgetActionReceiver.this.provider, appItems);
                    WidgetProvider.reportWidgetClick(WidgetActionReceiver.this.provider, "clean_memory");
                }
            });
            return;
        }
        if ("com.miui.intent.action.CHANGE_POWER_SAVE_MODE".equals(action)) {
            Log.i(WidgetProvider.TAG, "ACTION_CHANGE_POWER_SAVE_MODE,call_package:" + this.provider.getCallingPackage());
            // The original intent is passed on unchanged, so PowerSaveModeHelper reads whatever
            // extras it carries.
            PowerSaveModeHelper.handleIntent(context, intent);
            WidgetProvider.reportWidgetClick(this.provider, "switch_power_save");
            return;
        }
        if ("com.miui.intent.action.VIBRATE".equals(action)) {
            // Missing extras give -1; vibrateEffect turns a -1 duration into 50 ms and sends an
            // unmapped effect to its fallback id.
            int effect = intent.getIntExtra("linear_effect", -1);
            long duration = intent.getLongExtra("vibrate_milli", -1L);
            WidgetProvider.performVibrate(this.provider, effect, duration);
        }
    }
}
