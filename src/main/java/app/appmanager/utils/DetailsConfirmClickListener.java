/*
 * Dialog button listener that forwards a confirm press to the details fragment's static handler.
 * It passes the fragment, an activity and a keepData flag, all fixed at construction, plus the
 * dialog and the index of the pressed button.
 */
package app.appmanager.utils;

public final class DetailsConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment;
    public final android.app.Activity activity;
    public final boolean keepData;
    public DetailsConfirmClickListener(com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment, android.app.Activity activity, boolean keepData) {
        this.fragment = fragment;
        this.activity = activity;
        this.keepData = keepData;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleConfirmClick(this.fragment, this.activity, this.keepData, dialog, which);
    }
}
