/*
 * Listens for foreground activity changes and, on the service handler thread, hides the sidebar
 * while the circulate activity is on top and shows it for any other activity.
 */
package com.miui.soltezo.service;

import android.content.ComponentName;
import android.util.Log;

import miui.process.IActivityChangeListener;

class ActivityChangeWatcher extends IActivityChangeListener.Stub {
    final DockWindowManagerService service;

    ActivityChangeWatcher(DockWindowManagerService service) {
        this.service = service;
    }

    @Override
    public void onActivityChanged(ComponentName preName, ComponentName curName) {
        Log.d("DockWindowManagerService", "onActivityChanged: curName = " + curName + "\tpreName = " + preName);

        // Runs the sidebar update on the service handler instead of the binder thread that
        // delivers this callback.
        this.service.mHandler.post(new ComponentChangeTask(this, curName));
    }

    public static void dispatchActivityChange(ActivityChangeWatcher watcher, ComponentName curName) {
        watcher.handleComponentChange(curName);
    }

    void handleComponentChange(ComponentName curName) {
        if (this.service.isSidebarPresent()) {
            // The first argument is false only when the new top class is the circulate activity,
            // so it hides; every other class shows the sidebar.
            this.service.mSidebarController.hideOrShowSidebar(!"com.miui.circulate.world.AppCirculateActivity".equals(curName.getClassName()), false);
        }
    }
}
