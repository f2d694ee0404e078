/*
 * Holds the container view whose context shows the toast; the clicked view is passed along too.
 */
package videobox.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

// Shows the high temperature toast when clicked.
public final class ToastClickListener implements OnClickListener {
    public final View view;

    public ToastClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View it) {
        FrameToolContainerItem.dispatchToastClick(view, it);
    }
}
