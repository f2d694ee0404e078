/*
 * Routes a dialog's negative-button click to the stored CalendarPickerActivity's
 * handleNegativeClick, passing both the dialog and the button id.
 */
package app.permission2;

import android.content.DialogInterface;

import com.miui.permcenter.picker.CalendarPickerActivity;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity that receives the click, fixed at construction.
     */
    public final CalendarPickerActivity activity;

    public NegativeClickListener(CalendarPickerActivity calendarPickerActivity) {
        this.activity = calendarPickerActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.handleNegativeClick(dialogInterface, which);
    }
}
