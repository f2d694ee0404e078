/*
 * Shows a non-cancelable dialog suggesting a preset task, taken from the NoticeBean in the
 * intent's "data" extra, and finishes once the dialog is dismissed. The positive button asks
 * OperationListCollectService to add the rule and the negative button asks it to remove the rule.
 * Each logs an analytics event tagged with the task's package name. A switch in the dialog adds or
 * removes the auto-task shortcut, and onStop finishes the activity if the dialog has not been
 * dismissed yet.
 */
package com.miui.autotask.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.ai.service.OperationListCollectService;
import com.miui.analytics.AnalyticsUtil;
import com.miui.autotask.bean.NoticeBean;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;
import com.miui.securityscan.shortcut.ShortcutManager;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.slidingwidget.widget.SlidingSwitch;

public class SuggestAlertDialogActivity extends BaseActivity {
    /**
     * Set by the dismiss listener; onStop finishes the activity itself only while this is false.
     */
    private boolean dialogDismissed;

    private Map buildTrackingParams(NoticeBean task) {
        Map params = new HashMap();
        params.put("preset_task_type", task.getPackageName());
        return params;
    }

    void onDialogDismissed(DialogInterface dialog) {
        dialogDismissed = true;
        finish();
    }

    private void showPresetDialog(android.content.Intent intent) {
        String title;
        String cancelText;
        String confirmText;
        View dialogView;
        TextView nameView;
        LinearLayout shortcutContainer;
        SlidingSwitch shortcutSwitch;
        // A missing intent or a "data" extra that is not a NoticeBean shows nothing, and the
        // activity then stays open until it is stopped.
        if (intent == null) {
            return;
        }
        Object data = intent.getSerializableExtra("data");
        if (!(data instanceof NoticeBean)) {
            return;
        }
        final NoticeBean task = (NoticeBean) data;
        title = task.getTitle();
        cancelText = getString(R.string.action_no_need);
        confirmText = getString(R.string.action_go_open);
        dialogView = LayoutInflater.from(this).inflate(R.layout.suggest_custom_dialog_layout, null);
        nameView = (TextView) dialogView.findViewById(R.id.custom_dialog_name);
        shortcutContainer = (LinearLayout) dialogView.findViewById(R.id.custom_dialog_shortcut_layout);
        shortcutSwitch = (SlidingSwitch) dialogView.findViewById(R.id.custom_dialog_shortcut_switch);
        nameView.setText(title);
        // The shortcut row is offered only for tasks whose isSelected is false.
        shortcutContainer.setVisibility(task.isSelected() ? View.GONE : View.VISIBLE);
        shortcutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onShortcutToggled(buttonView, isChecked));
        AnalyticsUtil.trackEvent("show_preset_dialog", buildTrackingParams(task));
        // setCancelable(false) means back or an outside tap cannot close the dialog, so one of the
        // two buttons ends it and, through the dismiss listener, the activity.
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(confirmText, (dialog, which) -> onAddPresetTask(task, dialog, which)).setCancelable(false).
                setNegativeButton(cancelText, (dialog, which) -> onNoNeedPresetTask(task, dialog, which)).setOnDismissListener(dialog -> onDialogDismissed(dialog)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the activity opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        showPresetDialog(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on a live instance shows a further dialog built from that intent.
        showPresetDialog(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!this.dialogDismissed) {
            finish();
        }
    }

    void onShortcutToggled(CompoundButton buttonView, boolean isChecked) {
        // The switch state maps directly to adding or removing the shortcut; only turning it on is
        // logged.
        if (isChecked) {
            AnalyticsUtil.trackEvent("short_cut_match_preset_dialog");
            ShortcutManager.addShortcut(this, ShortcutManager.ShortcutType.AUTO_TASK);
            return;
        }
        ShortcutManager.removeShortcut(this, ShortcutManager.ShortcutType.AUTO_TASK);
    }

    void onAddPresetTask(NoticeBean task, DialogInterface dialog, int which) {
        OperationListCollectService.startRuleTaskAdd(this, task);
        AnalyticsUtil.trackEvent("add_preset_task", buildTrackingParams(task));
    }

    void onNoNeedPresetTask(NoticeBean task, DialogInterface dialog, int which) {
        OperationListCollectService.startRemoveRule(this, task);
        AnalyticsUtil.trackEvent("no_need_preset_task", buildTrackingParams(task));
    }
}
