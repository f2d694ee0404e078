package app.autotask;

import android.content.DialogInterface;

import miuix.androidbasewidget.widget.SeekBar;

/**
 * Hands three seek bars and the IntArrayCallback to AutoTaskDialogs.reportVolumeSliders when the
 * dialog button is pressed.
 */
public final class VolumeConfirmListener implements DialogInterface.OnClickListener {
    public final AutoTaskDialogs.IntArrayCallback callback;
    public final SeekBar firstSeekBar;
    public final SeekBar secondSeekBar;
    public final SeekBar thirdSeekBar;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AutoTaskDialogs.reportVolumeSliders(this.firstSeekBar, this.secondSeekBar, this.thirdSeekBar, this.callback, dialog, which);
    }

    /**
     * The seek bars reach reportVolumeSliders in constructor order, so swapping arguments here
     * would change which slider each value comes from.
     */
    public VolumeConfirmListener(SeekBar seekBar, SeekBar seekBar2, SeekBar seekBar3, AutoTaskDialogs.IntArrayCallback intArrayCallback) {
        this.firstSeekBar = seekBar;
        this.secondSeekBar = seekBar2;
        this.thirdSeekBar = seekBar3;
        this.callback = intArrayCallback;
    }
}
