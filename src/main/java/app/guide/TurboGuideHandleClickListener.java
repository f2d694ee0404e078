/*
 * Click listener forwarding the clicked view to TipsLayoutListener.removeGuideOnLayoutOf on the
 * listener supplied when it was created.
 */
package app.guide;

import android.view.View;

public final class TurboGuideHandleClickListener implements View.OnClickListener {
    public final TipsLayoutListener listener;

    public TurboGuideHandleClickListener(TipsLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.removeGuideOnLayoutOf(view);
    }
}
