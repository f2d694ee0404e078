// Stand-in for the maker's miuix progress dialog, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends AlertDialog {
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private int mProgressStyle = STYLE_SPINNER;
    private ProgressBar mProgress;
    private TextView mMessageText;
    private CharSequence mMessage;
    private boolean mIndeterminate;
    private int mMax = 100;
    private int mProgressVal;
    private String mNumberFormat = "%1d/%2d";

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false, false);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(mProgressStyle == STYLE_HORIZONTAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mProgress = mProgressStyle == STYLE_HORIZONTAL
                ? new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal) : new ProgressBar(getContext());
        mProgress.setIndeterminate(mIndeterminate || mProgressStyle == STYLE_SPINNER);
        mProgress.setMax(mMax);
        mProgress.setProgress(mProgressVal);
        mMessageText = new TextView(getContext());
        mMessageText.setText(mMessage);
        layout.addView(mProgress);
        layout.addView(mMessageText);
        super.setView(layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageText != null) mMessageText.setText(message);
    }

    public void setProgressStyle(int style) {
        mProgressStyle = style;
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        if (mProgress != null) mProgress.setIndeterminate(indeterminate);
    }

    public void setMax(int max) {
        mMax = max;
        if (mProgress != null) mProgress.setMax(max);
    }

    public void setProgress(int value) {
        mProgressVal = value;
        if (mProgress != null) mProgress.setProgress(value);
        if (mProgressStyle == STYLE_HORIZONTAL && mNumberFormat != null && mMessageText != null && mMessage == null) {
            mMessageText.setText(String.format(mNumberFormat, value, mMax));
        }
    }

    public void setProgressNumberFormat(String format) {
        mNumberFormat = format;
    }
}
