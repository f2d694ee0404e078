/*
 * buildDateDialog creates a label above a seek bar from 0 to 100, keeps the layout in the seek
 * bar's tag and shows the dialog; onBuild takes the layout back from the tag. setData uses
 * mSeekBar, so it only works after buildDateDialog. It sets the total bytes and the starting
 * share. Every progress change rewrites the label, and OK turns the progress into a share from 0
 * to 1.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.common.base.ui.BaseDialog;
import com.miui.networkassistant.utils.FormatBytesUtil;

import miuix.appcompat.app.AlertDialog;

/**
 * Picks the warning level as a share (0 to 1) of the month's package; the text shows the share
 * and the bytes it stands for. OK reports the share.
 */
public class SeekBarDialog extends BaseDialog {
    private final SeekBarChangeListener mListener;
    private SeekBar mSeekBar;
    private TextView mValueText;
    /**
     * Stays 0 until setData, so the label shows 0 bytes before then.
     */
    private long mTotal;

    public interface SeekBarChangeListener {
        void onSeekBarChanged(float value);
    }

    public SeekBarDialog(Activity activity, SeekBarChangeListener listener) {
        super(activity);
        mListener = listener;
    }

    public void buildDateDialog(String title) {
        setTitle(title);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mValueText = new TextView(mActivity);
        mSeekBar = new SeekBar(mActivity);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(mValueText);
        layout.addView(mSeekBar);
        // The tag carries the layout to onBuild, which takes it back from there.
        mSeekBar.setTag(layout);
        showDialog();
    }

    public void setData(long total, float warning) {
        mTotal = total;
        // Shares become whole percents: 0.8 gives 80. SeekBar clamps values outside 0 to 100.
        mSeekBar.setProgress(Math.round(warning * 100));
        updateText();
    }

    private void updateText() {
        int progress = mSeekBar.getProgress();
        // Multiplying before dividing keeps whole bytes: a total of 1,000,000,000 at 80 shows
        // 800,000,000, and 999 at 50 shows 499 after truncation.
        mValueText.setText(progress + "%  " + FormatBytesUtil.formatBytes(mActivity, mTotal * progress / 100, 2));
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        dialog.setView((LinearLayout) mSeekBar.getTag());
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
            // A progress of 80 reports 0.8.
            mListener.onSeekBarChanged(mSeekBar.getProgress() / 100f);
        }
        dialog.dismiss();
    }
}
