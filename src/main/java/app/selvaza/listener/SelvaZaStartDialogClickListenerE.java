package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaStartFragment;

/**
 * Dialog button handler that forwards the dialog and button to
 * SelvaZaStartFragment.dispatchCloseConfirm for the bound fragment.
 */
public final class SelvaZaStartDialogClickListenerE implements DialogInterface.OnClickListener {
    public final SelvaZaStartFragment fragment;

    public SelvaZaStartDialogClickListenerE(SelvaZaStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SelvaZaStartFragment.dispatchCloseConfirm(fragment, dialog, which);
    }
}
