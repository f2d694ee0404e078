package app.autotask;

import android.content.DialogInterface;

import miuix.androidbasewidget.widget.SeekBar;

/**
 * Passes the TextCallback and the SeekBar, with the dialog and the clicked button, to
 * AutoTaskDialogs.reportTextValue.
 */
public final class BrightnessConfirmListener implements DialogInterface.OnClickListener {

    public final AutoTaskDialogs.TextCallback listener;

    public final SeekBar seekBar;

    public BrightnessConfirmListener(AutoTaskDialogs.TextCallback callback, SeekBar seekBar) {
        this.listener = callback;
        this.seekBar = seekBar;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.reportTextValue(listener, seekBar, dialogInterface, which);
    }
}
