/*
 * Routes a dialog cancel event to the details fragment's static cancel handler, passing the
 * fragment captured at construction along with the dialog that was cancelled.
 */
package app.appmanager.utils;

public final class DetailsCancelListener implements android.content.DialogInterface.OnCancelListener {
    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment;
    public DetailsCancelListener(com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(android.content.DialogInterface dialog) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleCancel(this.fragment, dialog);
    }
}
