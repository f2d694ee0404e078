/*
 * Dialog button listener that forwards the uninstall dialog's click, with the dialog and the
 * pressed button index, to the details fragment's static uninstall handler for the captured
 * fragment.
 */
package app.appmanager.utils;

public final class DetailsUninstallClickListener implements android.content.DialogInterface.OnClickListener {
    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment;
    public DetailsUninstallClickListener(com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleUninstallClick(this.fragment, dialog, which);
    }
}
