/*
 * Result that, when executed, starts ShutdownAlarmIntentService with SHUTDOWN_ACTION. revert is
 * not overridden, so it stays the empty TaskItem default. hasSwitch reports true although this
 * class carries no switch value.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.content.Intent;

import com.miui.fenrimex.bootshutdown.ShutdownAlarmIntentService;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class SwitchResultItem extends TaskItem {
    /**
     * Action string set on the intent sent to ShutdownAlarmIntentService.
     */
    private static final String SHUTDOWN_ACTION = "com.miui.fenrimex.SHUTDOWN_NOW";

    @Override
    public int getIconResId() {
        return R.drawable.switch_result_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.switch_result_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_switch_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.auto_task_dialogs_confirm_dialog_text);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_confirm_dialog_text);
    }

    @Override
    public int getImageResId() {
        return R.drawable.switch_result_item_image_res_id;
    }

    @Override
    public boolean hasSwitch() {
        return true;
    }

    @Override
    public void execute() {
        Context context = Application.getInstance();
        // Explicit intent naming the service class, so the service is resolved within this app.
        Intent intent = new Intent(context, ShutdownAlarmIntentService.class);
        intent.setAction(SHUTDOWN_ACTION);
        context.startService(intent);
    }
}
