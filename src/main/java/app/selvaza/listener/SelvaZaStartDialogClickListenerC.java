package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaStartFragment;

/**
 * Dialog button handler that forwards the dialog and button to
 * SelvaZaStartFragment.dispatchCloudCancel for the bound fragment.
 */
public final class SelvaZaStartDialogClickListenerC implements DialogInterface.OnClickListener {
    public final SelvaZaStartFragment fragment;

    public SelvaZaStartDialogClickListenerC(SelvaZaStartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SelvaZaStartFragment.dispatchCloudCancel(fragment, dialog, which);
    }
}
