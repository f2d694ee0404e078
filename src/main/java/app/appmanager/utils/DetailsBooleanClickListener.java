/*
 * Dialog click listener that holds one Boolean and forwards it, together with the dialog and the
 * pressed button index, to a static handler on the details fragment.
 */
package app.appmanager.utils;

public final class DetailsBooleanClickListener implements android.content.DialogInterface.OnClickListener {
    public final Boolean value;
    public DetailsBooleanClickListener(Boolean value) {
        this.value = value;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleBooleanClick(this.value, dialog, which);
    }
}
