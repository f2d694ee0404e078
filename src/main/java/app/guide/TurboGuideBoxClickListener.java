/*
 * Click listener that keeps a GuideManager, TurboLayout and WindowManager from construction and on
 * each click passes the layout, the window manager and the clicked view to that manager's
 * showStepTipsWithManager, so the references used are those fixed when the listener was built.
 */
package app.guide;

import android.view.View;
import android.view.WindowManager;

import com.miui.soltezo.windowmanager.newbox.TurboLayout;

public final class TurboGuideBoxClickListener implements View.OnClickListener {
    public final GuideManager guideManager;
    public final TurboLayout turboLayout;
    public final WindowManager windowManager;

    public TurboGuideBoxClickListener(GuideManager guideManager, TurboLayout turboLayout, WindowManager windowManager) {
        this.guideManager = guideManager;
        this.turboLayout = turboLayout;
        this.windowManager = windowManager;
    }

    @Override
    public final void onClick(View view) {
        this.guideManager.showStepTipsWithManager(this.turboLayout, this.windowManager, view);
    }
}
