package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaQueryFragment;

/**
 * Calls SelvaZaQueryFragment.handleDialogShow for the bound fragment once the dialog is shown.
 */
public final class SelvaZaQueryDialogShowListener implements DialogInterface.OnShowListener {
    public final SelvaZaQueryFragment fragment;

    public SelvaZaQueryDialogShowListener(SelvaZaQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        fragment.handleDialogShow(dialog);
    }
}
