/*
 * Holds the bound holder so the exit handler can show its enter label after hiding the clicked
 * view.
 */
package videobox.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

import o4.VideoBoxContainerAdapter.ContainerViewHolder;

// Exits theatre mode when clicked.
public final class TheatreDisableClickListener implements OnClickListener {
    public final ContainerViewHolder holder;

    public TheatreDisableClickListener(ContainerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        FrameToolContainerItem.dispatchExitTheatre(holder, it);
    }
}
