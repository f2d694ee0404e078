/*
 * Receives foreground-app changes for the dock service. It records the foreground package on the
 * service, passes foreground apps of another user to CrossUserForegroundHandler, and requests a
 * refresh. When the home package comes to the front, it may also offer the slide-out tips.
 */
package com.miui.dock;

import listener.CrossUserForegroundHandler;

import feature.FeatureId;

import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;

import miui.process.ForegroundInfo;

class ForegroundInfoListener implements ForegroundInfoManager.ForegroundInfoListener {
    final DockMonitorService owner;

    private void showSlideOutTips() {
        DockMonitorService.triggerSlideOutTips(this.owner);
    }

    @Override
    public FeatureId getId() {
        return FeatureId.GLOBAL_DOCK;
    }

    @Override
    public boolean onForegroundInfoChanged(ForegroundInfo foregroundInfo) {
        int appUserId = UserUtils.getUserId(foregroundInfo.mForegroundUid);
        int currentUserId = UserUtils.myUserId();
        this.owner.foregroundPackage = foregroundInfo.mForegroundPackageName;
        Log.d("GlobalDock-MonitorService", "onForegroundInfoChanged: appUserId=" + appUserId + "\t" + "myUserId=" + currentUserId + "\t" + "foregroundInfo = " + foregroundInfo);
        // Users are compared by the user id derived from the foreground uid.
        if (appUserId != currentUserId) {
            CrossUserForegroundHandler.handleCrossUserForeground(this.owner, foregroundInfo.mForegroundUid);
        }
        DockMonitorService.requestRefresh(this.owner, false);
        // Tips are tried only while they are pending, with the home package in front and the dock
        // shown and enabled. The refresh just requested runs later on the worker thread, so the
        // binder may still be null; in that case a MonitorRunnable holding this listener is posted
        // on the main handler one second later.
        if (DockMonitorService.isDockTipsPending(this.owner) && foregroundInfo.mForegroundPackageName.equals("com.miui.home") && DockMonitorService.isDockShow(this.owner) && DockMonitorService.isDockEnabled(this.owner)) {
            if (this.owner.gameWindowBinder == null) {
                DockMonitorService.getMainHandler(this.owner).postDelayed(new MonitorRunnable(this), 1000);
                return false;
            }
            DockMonitorService.triggerSlideOutTips(this.owner);
            return false;
        }
        // Every path returns false.
        return false;
    }

    ForegroundInfoListener(DockMonitorService service) {
        this.owner = service;
    }

    public static void invokeSlideOutTips(ForegroundInfoListener listener) {
        listener.showSlideOutTips();
    }
}
