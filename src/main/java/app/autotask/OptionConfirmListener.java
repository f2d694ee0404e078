package app.autotask;

import android.content.DialogInterface;

import androidx.constraintlayout.widget.ConstraintLayout;

import miuix.androidbasewidget.widget.SeekBar;

/**
 * Forwards the IntArrayCallback, the layout and both seek bars, with the dialog and the clicked
 * button, to AutoTaskDialogs.reportSelectedVolume. The seek bars keep the order given to the
 * constructor.
 */
public final class OptionConfirmListener implements DialogInterface.OnClickListener {

    public final AutoTaskDialogs.IntArrayCallback listener;

    public final ConstraintLayout layout;

    public final SeekBar firstSeekBar;

    public final SeekBar secondSeekBar;

    public OptionConfirmListener(AutoTaskDialogs.IntArrayCallback intArrayCallback, ConstraintLayout constraintLayout, SeekBar seekBar,
                                 SeekBar seekBar2) {
        this.listener = intArrayCallback;
        this.layout = constraintLayout;
        this.firstSeekBar = seekBar;
        this.secondSeekBar = seekBar2;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.reportSelectedVolume(listener, layout, firstSeekBar,
                secondSeekBar, dialogInterface, which);
    }
}
