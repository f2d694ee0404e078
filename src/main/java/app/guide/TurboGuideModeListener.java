/*
 * Adapts the GbGameModeView mode callback to the guide: each onModeChanged passes its enabled flag
 * unchanged to GuideManager.onGameModeChanged.
 */
package app.guide;

import com.miui.soltezo.zenneto.widget.GbGameModeView;

public final class TurboGuideModeListener implements GbGameModeView.GameModeListener {
    public final GuideManager guideManager;

    public TurboGuideModeListener(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void onModeChanged(boolean enabled) {
        this.guideManager.onGameModeChanged(enabled);
    }
}
