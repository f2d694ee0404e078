/*
 * Click listener that passes the clicked view to MaskLayoutListener.removeGuideOnLayoutOf on the
 * listener captured at construction.
 */
package app.guide;

import android.view.View;

public final class TurboGuideSimpleClickListener implements View.OnClickListener {
    public final MaskLayoutListener listener;

    public TurboGuideSimpleClickListener(MaskLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.removeGuideOnLayoutOf(view);
    }
}
