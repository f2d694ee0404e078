/*
 * Content observer that, on each change, re-shows the sidebar through the service handler once the
 * swipe-up unlock view is no longer showing. The post is made only when a sidebar exists, and
 * handleService checks for it again when it runs.
 */
package com.miui.soltezo.service;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class SwipeUnlockObserver extends ContentObserver {
    final DockWindowManagerService service;

    SwipeUnlockObserver(DockWindowManagerService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean inSwipeUpUnlockView = this.service.isSwipeUpShowing();

        Log.i("DockWindowManagerService", "onChange: isInSwipeUpUnlockView = " + inSwipeUpUnlockView);

        // While the swipe-up view is showing, the change is ignored and the sidebar keeps its
        // current visibility.
        if (this.service.isSidebarPresent() && !inSwipeUpUnlockView) {
            this.service.mHandler.post(new HandleServiceTask(this));
        }
    }

    public static void triggerRefresh(SwipeUnlockObserver observer) {
        observer.handleService();
    }

    void handleService() {
        // Checked again because the sidebar may be gone by the time the posted task runs.
        if (this.service.isSidebarPresent()) {
            this.service.mSidebarController.hideOrShowSidebar(true, false);
        }
    }
}
