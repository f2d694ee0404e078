/*
 * Click listener that hands the clicked view to StepTipsLayoutListener.removeGtViewOnLayoutOf on
 * the listener given at construction, storing nothing else.
 */
package app.guide;

import android.view.View;

public final class TurboGuideFirstClickListener implements View.OnClickListener {
    public final StepTipsLayoutListener listener;

    public TurboGuideFirstClickListener(StepTipsLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.removeGtViewOnLayoutOf(view);
    }
}
