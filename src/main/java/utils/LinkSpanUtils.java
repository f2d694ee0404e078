/*
 * Turns URL spans inside a span builder into clickable spans that report to a listener.
 */
package utils;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import links.LinkClickListener;

/** Link spans of HTML text whose taps go to a listener instead of a browser. */
public final class LinkSpanUtils {
    private LinkSpanUtils() {
    }

    /** Replaces the URL span by a clickable span over the same text that reports its URL. */
    public static void bindClickableSpan(final LinkClickListener listener, final SpannableStringBuilder builder, final URLSpan urlSpan) {
        // Range and flags are read before the URL span is removed, because a detached span reports
        // -1 for its start and end.
        final int start = builder.getSpanStart(urlSpan);
        final int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // On a tap, the listener gets the URL and the text cut from the builder over the
                // captured range at tap time.
                listener.onResult(urlSpan.getURL(), builder.subSequence(start, end).toString());
            }
        }, start, end, flags);
        builder.removeSpan(urlSpan);
    }
}
