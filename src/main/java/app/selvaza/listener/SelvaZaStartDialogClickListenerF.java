package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaStartFragment;

/**
 * Dialog button handler that forwards the dialog and button to
 * SelvaZaStartFragment.dispatchCloseCancel for the bound fragment.
 */
public final class SelvaZaStartDialogClickListenerF implements DialogInterface.OnClickListener {
    public final SelvaZaStartFragment fragment;

    public SelvaZaStartDialogClickListenerF(SelvaZaStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SelvaZaStartFragment.dispatchCloseCancel(fragment, dialog, which);
    }
}
