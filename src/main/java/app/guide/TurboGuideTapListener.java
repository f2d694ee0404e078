/*
 * Click listener that forwards the clicked view to GuideManager.removeGtViewAfterClick on the
 * manager captured when the listener was built.
 */
package app.guide;

import android.view.View;

public final class TurboGuideTapListener implements View.OnClickListener {
    public final GuideManager guideManager;

    public TurboGuideTapListener(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void onClick(View view) {
        this.guideManager.removeGtViewAfterClick(view);
    }
}
