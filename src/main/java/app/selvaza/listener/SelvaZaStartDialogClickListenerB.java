package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaStartFragment;

/**
 * Dialog button handler that forwards the dialog and button to
 * SelvaZaStartFragment.dispatchKeyguardConfirm for the bound fragment.
 */
public final class SelvaZaStartDialogClickListenerB implements DialogInterface.OnClickListener {
    public final SelvaZaStartFragment fragment;

    public SelvaZaStartDialogClickListenerB(SelvaZaStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SelvaZaStartFragment.dispatchKeyguardConfirm(fragment, dialog, which);
    }
}
