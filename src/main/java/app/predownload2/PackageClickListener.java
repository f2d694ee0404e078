package app.predownload2;

import android.content.DialogInterface;

/**
 * Dialog click listener that passes the captured package name to
 * {@link PredownloadUtils#applyDialogChoice}.
 */
public final class PackageClickListener implements DialogInterface.OnClickListener {

    public final String pkg;

    public PackageClickListener(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Package name is fixed at construction; dialog and button index pass through unchanged.
        PredownloadUtils.applyDialogChoice(this.pkg, dialog, which);
    }
}
