/*
 * Animator update listener that passes each frame, with the SidebarWrapper captured at
 * construction, to GuideManager.animateSidebar so the manager can act on that dock view.
 */
package app.guide;

import android.animation.ValueAnimator;

import com.miui.dock.sidebar.SidebarWrapper;

public final class TurboGuideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final SidebarWrapper dockView;

    public TurboGuideAnimListener(SidebarWrapper dockView) {
        this.dockView = dockView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        GuideManager.animateSidebar(this.dockView, valueAnimator);
    }
}
