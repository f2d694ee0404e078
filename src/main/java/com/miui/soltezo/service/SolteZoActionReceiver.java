/*
 * Dispatches dock-related broadcasts to the service: restore start and end toggle the sidebar,
 * input method height moves it, gestures and dock mode exits are forwarded, dock tips are shown,
 * and app uninstall and privacy changes are queued on TaskScheduler. The static helpers pull
 * extras from an intent or take queued values and pass them to GameAppStateManager. Actions not
 * listed in the switch are ignored.
 */
package com.miui.soltezo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.UserUtils;

import gamelist.GameAppStateManager;
import melveNo.TaskScheduler;

class SolteZoActionReceiver extends BroadcastReceiver {
    final DockWindowManagerService service;

    SolteZoActionReceiver(DockWindowManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            // End of restore shows the sidebar again; the start case below hides it, so the two
            // are expected to arrive in pairs.
            case "com.miui.securitycenter.ACTION_END_RESTORE":
                this.service.mSidebarController.hideOrShowSidebar(true, false);
                break;
            case "com.miui.securitycenter.ACTION_START_RESTORE":
                this.service.mSidebarController.hideOrShowSidebar(false, false);
                break;
            case "miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED":
                // A missing height extra is passed as 0.
                int inputHeight = intent.getIntExtra("miui.intent.extra.input_method_visible_height", 0);
                this.service.updateSidebarPositionIfNeed(inputHeight);
                break;
            case "com.android.systemui.fsgesture":
                this.service.handleEnterExtra(intent);
                break;
            case "com.miui.dock.DOCK_MODE_CHANGED":
                // isExit defaults to true, so a broadcast without the extra exits mode 0; when
                // isExit is false nothing happens beyond the log.
                boolean isExit = intent.getBooleanExtra("isExit", true);
                int mode = intent.getIntExtra("mode", 0);
                Log.i("DockWindowManagerService", "onReceive: mode=" + mode + "\tisExit=" + isExit);
                if (isExit) {
                    this.service.exitDockMode(mode);
                }
                break;
            case "com.miui.soltezo.UNINSTALLAPP":
                // The uninstall intent is handed to the scheduler instead of being handled on the
                // receiver thread.
                TaskScheduler.getInstance().execute(new HandleIntentTask(intent));
                break;
            case "com.miui.soltezo.PPRIVACYAPP":
                String packageName = intent.getStringExtra("pkgName");
                boolean isPrivacy = intent.getBooleanExtra("isPrivacy", false);
                // Without a userId extra the change applies to the current user.
                int userId = intent.getIntExtra("userId", UserUtils.getCurrentUserId());

                TaskScheduler.getInstance().execute(
                        new CollapseFlyoutTask(packageName, isPrivacy, userId));
                break;
            case "com.miui.dock.SHOW_DOCK_TIPS":
                int showDockType = intent.getIntExtra("event_dock_tips_type", -1);

                // Tips are shown only while the dock is visible and the controller exists; a
                // missing type is passed as -1.
                if (this.service.getSidebarManager().isDockShown() && this.service.mSidebarController != null) {
                    this.service.showDockTips(showDockType);
                }
                break;
        }
    }

    public static void dispatchPrivacy(String pkgName, boolean isPrivacy, int userId) {
        dispatchPrivacyInternal(pkgName, isPrivacy, userId);
    }

    private static void dispatchPrivacyInternal(String pkgName, boolean isPrivacy, int userId) {
        GameAppStateManager.getInstance().onPrivacyChanged(pkgName, isPrivacy, userId);
    }

    public static void handleIntent(Intent intent) {
        dispatchAppState(intent);
    }

    /**
     * Missing extras default to uid 0, a null package name, and installed = true.
     */
    private static void dispatchAppState(Intent intent) {
        int uid = intent.getIntExtra("uid", 0);
        String pkgName = intent.getStringExtra("pkgName");
        boolean isInstalled = intent.getBooleanExtra("isInstalled", true);

        GameAppStateManager.getInstance().onAppInstallStateChanged(uid, pkgName, isInstalled);
    }

    /**
     * Hands an app privacy change to SolteZoActionReceiver off the receiver thread.
     */
    private static class CollapseFlyoutTask implements Runnable {
        /**
         * The values are captured when the broadcast arrives, so the queued task does not need the
         * intent.
         */
        private final String pkgName;
        private final boolean isPrivacy;
        private final int userId;

        CollapseFlyoutTask(String pkgName, boolean isPrivacy, int userId) {
            this.pkgName = pkgName;
            this.isPrivacy = isPrivacy;
            this.userId = userId;
        }

        @Override
        public void run() {
            SolteZoActionReceiver.dispatchPrivacy(this.pkgName, this.isPrivacy, this.userId);
        }
    }
}
