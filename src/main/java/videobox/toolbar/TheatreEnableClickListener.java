/*
 * Holds the bound holder so the enter handler can show its description view after hiding the
 * clicked view.
 */
package videobox.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

import o4.VideoBoxContainerAdapter.ContainerViewHolder;

// Enters theatre mode when clicked.
public final class TheatreEnableClickListener implements OnClickListener {
    public final ContainerViewHolder holder;

    public TheatreEnableClickListener(ContainerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        FrameToolContainerItem.dispatchEnterTheatre(holder, it);
    }
}
