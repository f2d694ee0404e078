/*
 * Click listener that forwards the clicked view to GuideManager.removeGtViewAfterLayout on the
 * manager supplied at construction, keeping no other state.
 */
package app.guide;

import android.view.View;

public final class TurboGuideClickListener implements View.OnClickListener {
    public final GuideManager guideManager;

    public TurboGuideClickListener(GuideManager guideManager) {
        this.guideManager = guideManager;
    }

    @Override
    public final void onClick(View view) {
        this.guideManager.removeGtViewAfterLayout(view);
    }
}
