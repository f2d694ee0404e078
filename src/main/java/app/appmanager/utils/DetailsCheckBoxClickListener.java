/*
 * View click listener that captures a fragment, a checkbox, a Boolean value, a position and an
 * alert dialog when it is built. On a click it passes all five, plus the clicked view, to the
 * fragment's static checkbox handler. It holds no other state, and these final fields stay fixed
 * for the listener's lifetime.
 */
package app.appmanager.utils;

public final class DetailsCheckBoxClickListener implements android.view.View.OnClickListener {
    public final com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment;
    public final android.widget.CheckBox checkBox;
    public final Boolean value;
    public final int position;
    public final miuix.appcompat.app.AlertDialog dialog;
    public DetailsCheckBoxClickListener(com.miui.appmanager.fragment.ApplicationsDetailsFragment fragment, android.widget.CheckBox checkBox, Boolean value, int position, miuix.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.value = value;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view) {
        com.miui.appmanager.fragment.ApplicationsDetailsFragment.handleCheckBoxClick(this.fragment, this.checkBox, this.value, this.position, this.dialog, view);
    }
}
