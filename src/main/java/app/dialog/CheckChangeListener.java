/*
 * Forwards each check change to VoiceChangeDialog.onCheckChanged with the stored dialog, which
 * enables that dialog's positive button only while the box is checked.
 */
package app.dialog;

import android.widget.CompoundButton;

import miuix.appcompat.app.AlertDialog;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AlertDialog dialog;

    public CheckChangeListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        VoiceChangeDialog.onCheckChanged(this.dialog, compoundButton, z);
    }
}
