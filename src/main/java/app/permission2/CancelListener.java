/*
 * Forwards a dialog's cancel event to the stored CalendarPickerActivity's handleCancel, passing
 * the dialog along.
 */
package app.permission2;

import android.content.DialogInterface;

import com.miui.permcenter.picker.CalendarPickerActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    /**
     * Held strongly for as long as the dialog keeps this listener.
     */
    public final CalendarPickerActivity activity;

    public CancelListener(CalendarPickerActivity calendarPickerActivity) {
        this.activity = calendarPickerActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.handleCancel(dialogInterface);
    }
}
