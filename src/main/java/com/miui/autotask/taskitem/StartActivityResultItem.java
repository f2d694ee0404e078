/*
 * Launches the item's package through its launcher intent, starting the activity on a timer thread
 * 500 ms after execute.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.securitycenter.Application;

import java.util.Timer;
import java.util.TimerTask;
import com.miui.securitycenter.R;

public class StartActivityResultItem extends LunchAppItem {
    @Override
    public String getKey() {
        return "key_start_activity_result_item";
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.start_activity_result_item_description);
    }

    @Override
    public void execute() {
        final Context context = Application.getInstance();
        final Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With no launch intent (package absent or without a launcher entry), only a debug line is
        // logged and nothing is started.
        if (launchIntentForPackage == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("performOperation: ");
            stringBuilder.append(getPackageName());
            stringBuilder.append(" does not exist!");
            Log.d("NewAutoTask", stringBuilder.toString());
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than an activity. setFlags replaces any flags already on the intent.
        launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each execute creates its own Timer, whose thread runs the task once after 500 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                context.startActivity(launchIntentForPackage);
            }
        }, 500);
    }
}
