/*
 * Keeps the owner, item listener and position fixed at construction, so a click reports the
 * position from the bind that created this listener.
 */
package videobox.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

// Forwards clicks on the ad views to the owning AdFunctionGroup.
public final class AdItemClickListener implements OnClickListener {
    public final AdFunctionGroup owner;
    public final ToolboxItem.ItemClickListener callback;
    public final int position;

    public AdItemClickListener(AdFunctionGroup owner, ToolboxItem.ItemClickListener callback, int position) {
        this.owner = owner;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Goes through the static dispatcher because handleClick is private to AdFunctionGroup.
        AdFunctionGroup.dispatchAdClick(owner, callback, position, v);
    }
}
