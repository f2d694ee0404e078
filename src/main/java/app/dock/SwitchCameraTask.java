/*
 * Task that, while the panel is in communication mode, shows a camera switch bubble whose
 * switchCamera action reports the click, removes the timing bubble and restarts the camera effect.
 */
package app.dock;

import app.conversation2.VtCameraHelper;
import conversation.ConversationInfo;
import conversation.ConversationManager;

import java.util.HashMap;
import java.util.Map;

class SwitchCameraTask implements Runnable {
    final DockWindowManager manager;

    SwitchCameraTask(DockWindowManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Outside communication mode the run does nothing, so no bubble is shown.
        if (this.manager.getPanelStateHolder().isCommunicationMode()) {
            Map<String, Runnable> switchMap = new HashMap<>();
            switchMap.put("switchCamera", new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    SwitchCameraTask.this.finishSwitch();
                }
            });
            this.manager.showCameraSwitchBubble(VtCameraHelper.companion.getIconResId(), switchMap);
        }
    }

    private void finishSwitch() {
        ConversationInfo conversationInfo = ConversationManager.getInstance().getConversationInfo();
        if (conversationInfo != null) {
            // With no current conversation the click report is skipped, but the bubble removal and
            // effect start below still run.
            conversationInfo.clickCameraSwitchToast();
        }
        this.manager.removeTimingBubbleView();
        ConversationManager.getInstance().getVtCameraHelper().startEffect();
    }
}
