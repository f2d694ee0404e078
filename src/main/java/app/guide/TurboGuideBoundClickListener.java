/*
 * Click listener bound to one target view at construction; each click calls
 * MaskLayoutListener.dispatchTouchAndRemoveOf with the stored target first and the clicked view
 * second.
 */
package app.guide;

import android.view.View;

public final class TurboGuideBoundClickListener implements View.OnClickListener {
    public final MaskLayoutListener listener;
    public final View targetView;

    public TurboGuideBoundClickListener(MaskLayoutListener listener, View view) {
        this.listener = listener;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        this.listener.dispatchTouchAndRemoveOf(this.targetView, view);
    }
}
