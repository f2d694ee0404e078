/*
 * Forwards a dialog's click, cancel and dismiss callbacks to delegate listeners held in fields, so
 * the dialog refers only to this forwarder and not to the delegates. clearOnWindowDetach installs
 * a hook on the dialog window that nulls the click and cancel delegates when the window detaches,
 * after which those callbacks do nothing. The dismiss delegate is not assigned anywhere in this
 * class and is cleared after it fires once.
 */
package obbenex.stats;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public class DialogListenerForwarder implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {
    /**
     * Any delegate may be null at any time, so every callback checks for null before forwarding.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;

    public DialogListenerForwarder(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Static setters give the anonymous detach listener a way to replace the fields of the
     * enclosing forwarder.
     */
    static void setClickListener(DialogListenerForwarder forwarder, DialogInterface.OnClickListener onClickListener) {
        forwarder.clickListener = onClickListener;
    }

    static void setCancelListener(DialogListenerForwarder forwarder, DialogInterface.OnCancelListener onCancelListener) {
        forwarder.cancelListener = onCancelListener;
    }

    // Drops the click and cancel listeners once the dialog window is detached.
    public void clearOnWindowDetach(Dialog alertDialog) {
        // A dialog without a window has no decor view to observe, so no hook is installed and the
        // delegates stay in place.
        if (alertDialog.getWindow() == null) {
            return;
        }
        alertDialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(
                new ViewTreeObserver.OnWindowAttachListener() {
                    public void onWindowAttached() {
                    }

                    public void onWindowDetached() {
                        DialogListenerForwarder.setClickListener(DialogListenerForwarder.this, (DialogInterface.OnClickListener) null);
                        DialogListenerForwarder.setCancelListener(DialogListenerForwarder.this, (DialogInterface.OnCancelListener) null);
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The field is copied into a local so that the null check and the call both use the same
        // value.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DialogInterface.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(dialogInterface, which);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dismiss delegate runs at most once: it is cleared right after the first forward, so
        // later dismissals are no-ops.
        DialogInterface.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
            this.dismissListener = null;
        }
    }
}
