/*
 * Background check run after a booster-success broadcast: it decides whether the top task belongs
 * to the game center or a configured game, then shows a simple toast on the main thread. It shares
 * mCasualPending with DockEventReceiver, so once a toast is pending, further checks show nothing
 * until a booster-fail broadcast clears the flag.
 */
package com.miui.soltezo.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.List;

import app.lock.ui.TaskActivityUtils;
import app.dock.GameToastManager;

class DockToastCheckTask extends AsyncTask<Void, Void, Boolean> {
    final DockEventReceiver owner;
    final Context context;

    DockToastCheckTask(DockEventReceiver owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    // True when the foreground app is the game center or a known game
    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        String topPkg;

        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        // Only the single top task is requested.
        List<RunningTaskInfo> list = am.getRunningTasks(1);

        // A null or empty task list skips every check and yields true, so the toast path still
        // runs.
        if (list != null && list.size() > 0) {
            RunningTaskInfo taskInfo = list.get(0);
            ComponentName topActivity = TaskActivityUtils.getTopActivity(taskInfo);

            if (topActivity == null) {
                topPkg = null;
            } else {
                topPkg = topActivity.getPackageName();
            }

            // A null top package is not the game center and falls to the game list check, which
            // then decides the result.
            if (!"com.xiaomi.gamecenter".equals(topPkg)) {
                List<String> gameList = GameSettingsHelper.getGamePackages(context);

                // An empty game list always yields false, even before the contains check.
                if (gameList.size() == 0 || !gameList.contains(topPkg)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isGame) {
        super.onPostExecute(isGame);

        // Stops when the top app is not a game or a toast is already pending.
        if (!isGame || this.owner.service.mCasualPending) {
            return;
        }

        if (!this.owner.service.isToastSuppressed()) {
            GameToastManager.getInstance(context, this.owner.service.mHandler).showSimpleToast(this.owner.service.mSidebarController);
            this.owner.service.toastShown = true;
        }

        // Set even when toasts are suppressed, so a suppressed check still blocks later ones until
        // the fail broadcast resets it.
        this.owner.service.mCasualPending = true;
    }
}
