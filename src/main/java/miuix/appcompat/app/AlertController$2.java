/*
 * Tracks the dialog's show animation for the controller. It sets mIsDialogAnimating at start and
 * clears it at completion, and forwards both events to mShowAnimListener when one is set. When
 * mHasPendingDismiss is set, it runs the deferred dismiss once the animation is complete.
 */
package miuix.appcompat.app;

class AlertController$2 implements AlertDialog.OnDialogShowAnimListener {
    final AlertController controller;

    AlertController$2(final AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void onShowAnimComplete() {
        // The flag is cleared before the listener runs, so a listener that checks the controller
        // sees the animation as finished.
        controller.mIsDialogAnimating = false;
        if (controller.mShowAnimListener != null) {
            controller.mShowAnimListener.onShowAnimComplete();
        }
        // Needs both the dialog and its window, because the dismiss is queued on the window's
        // decor view.
        if (controller.mHasPendingDismiss && controller.mDialog != null && controller.mWindow != null) {
            // Posting moves the dismiss out of the animation callback and onto the next pass of
            // the view's message queue.
            controller.mWindow.getDecorView().post(() -> controller.mDialog.dismiss());
        }
    }

    @Override
    public void onShowAnimStart() {
        controller.mIsDialogAnimating = true;
        if (controller.mShowAnimListener != null) {
            controller.mShowAnimListener.onShowAnimStart();
        }
    }
}
