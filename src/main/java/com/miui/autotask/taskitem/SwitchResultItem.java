package com.miui.autotask.taskitem;

import android.content.Context;
import android.content.Intent;

import com.miui.fenrimex.bootshutdown.ShutdownAlarmIntentService;
import com.miui.securitycenter.Application;

/**
 * Result item that sends SHUTDOWN_NOW to ShutdownAlarmIntentService. It has no revert, so nothing
 * is undone.
 */
public class SwitchResultItem extends TaskItem {
    private static final String SHUTDOWN_ACTION = "com.miui.fenrimex.SHUTDOWN_NOW";

    @Override
    public int getIconResId() {
        return 2131231797;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231796;
    }

    @Override
    public String getKey() {
        return "key_switch_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(2131893275);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893275);
    }

    @Override
    public int getImageResId() {
        return 2131231798;
    }

    /**
     * Reports a switch even though this class keeps no switch value.
     */
    @Override
    public boolean hasSwitch() {
        return true;
    }

    @Override
    public void execute() {
        Context context = Application.getInstance();
        Intent intent = new Intent(context, ShutdownAlarmIntentService.class);
        intent.setAction(SHUTDOWN_ACTION);
        context.startService(intent);
    }
}
