/*
 * Runnable that carries a dialog and a package name to the scheduler and, when run, hands both to
 * ChangeDialogListener.saveDialogChoice.
 */
package app.predownload2;

import android.content.DialogInterface;

public final class DialogChoiceTask implements Runnable {
    public final DialogInterface dialog;
    public final String pkgName;

    public DialogChoiceTask(DialogInterface dialog, String pkgName) {
        this.dialog = dialog;
        this.pkgName = pkgName;
    }

    public final void run() {
        ChangeDialogListener.saveDialogChoice(this.dialog, this.pkgName);
    }
}
