/*
 * Click listener bound to one target view; each click calls
 * StepTipsLayoutListener.clickAndRemoveOf with that stored target first and the clicked view
 * second.
 */
package app.guide;

import android.view.View;

public final class TurboGuideViewClickListener implements View.OnClickListener {
    public final StepTipsLayoutListener listener;
    public final View targetView;

    public TurboGuideViewClickListener(StepTipsLayoutListener listener, View view) {
        this.listener = listener;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        this.listener.clickAndRemoveOf(this.targetView, view);
    }
}
