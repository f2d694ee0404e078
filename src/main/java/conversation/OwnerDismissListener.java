package conversation;

import android.widget.PopupWindow;

/**
 * Dismiss listener of the toolbox guide popup: clears the dock's busy flag that ToolBoxGuide set
 * while the popup was showing.
 */
final class OwnerDismissListener implements PopupWindow.OnDismissListener {
    private final ToolBoxGuide owner;

    OwnerDismissListener(ToolBoxGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ToolBoxGuide.clearDockFlag(owner);
    }
}
