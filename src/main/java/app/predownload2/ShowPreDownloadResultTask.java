/*
 * Captures a PreDownloadItemType, a TextView, a GameItem, a label and a context, so that the
 * showResult call can be handed on as a Runnable and run later.
 */
package app.predownload2;

import android.content.Context;
import android.widget.TextView;

import com.miui.soltezo.predownload.PreDownloadItemType;

/**
 * Runs {@link PreDownloadItemType#showResult} with the captured arguments.
 */
public final class ShowPreDownloadResultTask implements Runnable {
    public final PreDownloadItemType helper;
    public final TextView textView;
    public final GameItem item;
    public final String label;
    public final Context context;

    public ShowPreDownloadResultTask(PreDownloadItemType helper, TextView textView,
                           GameItem item, String label, Context context) {
        this.helper = helper;
        this.textView = textView;
        this.item = item;
        this.label = label;
        this.context = context;
    }

    /**
     * Uses the TextView, item and label references given at construction, however late this runs.
     */
    @Override
    public final void run() {
        // Runs on whichever thread calls run, so the choice of where to post it decides which
        // thread touches the TextView.
        helper.showResult(textView, item, label, context);
    }
}
