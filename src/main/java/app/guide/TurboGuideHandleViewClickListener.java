/*
 * Click listener fixed to one target view; each click calls TipsLayoutListener.clickAndRemoveOf
 * with the stored target first and the clicked view second, so both reach the handler.
 */
package app.guide;

import android.view.View;

public final class TurboGuideHandleViewClickListener implements View.OnClickListener {
    public final TipsLayoutListener listener;
    public final View targetView;

    public TurboGuideHandleViewClickListener(TipsLayoutListener listener, View view) {
        this.listener = listener;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        this.listener.clickAndRemoveOf(this.targetView, view);
    }
}
