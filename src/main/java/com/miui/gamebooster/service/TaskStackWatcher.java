/*
 * Listens for task-stack changes and reacts in two ways on each event. If split-screen mode has
 * turned on or off since the previous event, it sends the current foreground info to the service's
 * foreground listener again. If the keyguard is locked, it resets the dock window display effect.
 * The last split state it saw is kept in a field between callbacks.
 */
package com.miui.gamebooster.service;

import android.app.TaskStackListener;
import android.util.Log;

import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.securitycenter.Application;

import miui.process.ForegroundInfo;
import com.miui.soltezo.service.DockWindowManagerService;

public final class TaskStackWatcher extends TaskStackListener {

    private GameBoostBaseService service;

    public TaskStackWatcher(GameBoostBaseService service) {
        this.service = service;
    }

    private final String tag = "SCTaskStackListener";
    /**
     * Set when the watcher is created, so the first event re-dispatches only if split mode changed
     * after that point.
     */
    private boolean wasInSplit = SplitScreenUtils.isInSplitScreenMode();



    public void onTaskStackChanged() {
        boolean isLocked = KeyguardUtils.isKeyguardLocked(Application.getInstance());
        boolean inSplit = SplitScreenUtils.isInSplitScreenMode();
        Log.i(tag, "onTaskStackChanged! inSplit = " + inSplit);
        // Re-dispatch the foreground info when the split-screen state flips
        if (wasInSplit != inSplit) {
            ForegroundInfo foregroundInfo = GameBoostBaseService.getForegroundInfo();
            ForegroundInfoManager.ForegroundInfoListener listener = service.getForegroundInfoListener();
            if (listener != null) {
                listener.onForegroundInfoChanged(foregroundInfo);
            }
        }
        if (isLocked) {
            DockWindowManagerService.resetDisplayEffect();
        }
        // Updated after the comparison, so the next event compares against this one; for example
        // the sequence false, true, true dispatches once.
        wasInSplit = inSplit;
    }
}
