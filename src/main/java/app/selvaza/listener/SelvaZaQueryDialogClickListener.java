package app.selvaza.listener;

import android.content.DialogInterface;

import com.miui.selvaza.fragment.SelvaZaQueryFragment;

/**
 * Hands the dialog and the pressed button index to SelvaZaQueryFragment.handleDialogButton for the
 * bound fragment.
 */
public final class SelvaZaQueryDialogClickListener implements DialogInterface.OnClickListener {
    public final SelvaZaQueryFragment fragment;

    public SelvaZaQueryDialogClickListener(SelvaZaQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.handleDialogButton(dialog, which);
    }
}
