/*
 * Callback for a web panel tied to one SidebarWrapper: it logs panel messages to GameTurboStats,
 * and on show and dismiss posts the sidebar work to the DockWindowManager's handler, so those
 * sidebar calls run on that handler's thread rather than on the thread that delivered the
 * callback.
 */
package app.dock;

import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.gamebooster.utils.stats.GameTurboStats;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.gameturbo.active.IWebPanelCallback;

class PanelCallback extends IWebPanelCallback.Stub {
    final DockWindowManager manager;
    final SidebarWrapper panel;

    PanelCallback(DockWindowManager manager, SidebarWrapper sidebarWrapper) {
        this.manager = manager;
        this.panel = sidebarWrapper;
    }

    @Override // com.miui.gameturbo.active.IWebPanelCallback
    public void onWebPanelMessage(int type, String message) {
        GameTurboStats.trackWebPanelEvent(type, message);
    }

    @Override // com.miui.gameturbo.active.IWebPanelCallback
    public void onDismiss() {
        this.manager.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PanelCallback.this.handleDismiss();
            }
        });
        // The elapsed time uses lastShowTime as read now, on the calling thread, without waiting
        // for the posted hide to run.
        this.manager.reportGameTurboTime(this.panel, System.currentTimeMillis() - this.manager.lastShowTime);
    }

    private void handleDismiss() {
        this.manager.hideOrShowSidebarWithAnimation(true, "onDismiss");
    }

    @Override // com.miui.gameturbo.active.IWebPanelCallback
    public void onShow() {
        this.manager.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PanelCallback.this.manager.openTurboSidebar(PanelCallback.this.panel);
            }
        });
        // The saved show time happens on the calling thread, before the posted opening runs.
        PreferenceUtils.setPreferenceLong("user_close_casual_panel_time", System.currentTimeMillis());
    }

    @Override // com.miui.gameturbo.active.IWebPanelCallback
    public int queryState(int stateNumber) {
        // The given number is saved as the casual_panel_interval preference and returned
        // unchanged.
        PreferenceUtils.setPreferenceLong("casual_panel_interval", stateNumber);
        return stateNumber;
    }
}
