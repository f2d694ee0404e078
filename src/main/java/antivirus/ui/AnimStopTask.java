/*
 * Wraps an animation layout in a Runnable whose run stops the layout's animation and releases it,
 * so the call can be deferred.
 */
package antivirus.ui;

import com.miui.antivirus.ui.AntivirusAnimFrameLayout;

public final class AnimStopTask implements Runnable {

    public final  AntivirusAnimFrameLayout layout;

    public AnimStopTask(AntivirusAnimFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.runStopAnimAndRelease();
    }
}
