/*
 * Wraps an animation layout in a Runnable whose run starts the layout's video playback, so the
 * call can be deferred.
 */
package antivirus.ui;

import com.miui.antivirus.ui.AntivirusAnimFrameLayout;

public final class AnimStartTask implements Runnable {

    public final  AntivirusAnimFrameLayout layout;

    public AnimStartTask(AntivirusAnimFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.runPlayVideo();
    }
}
