/*
 * Posts a spoken accessibility message made from three text views through a fourth view.
 */
package app.autotask;

import android.view.View;
import android.widget.TextView;

class DelayedTextFadeIn implements Runnable {

    final TextView titleView;

    final TextView subtitleView;

    final TextView valueView;

    final View announceView;

    DelayedTextFadeIn(TextView textView, TextView textView2, TextView textView3, View view) {
        this.titleView = textView;
        this.subtitleView = textView2;
        this.valueView = textView3;
        this.announceView = view;
    }

    /**
     * The text is read when run executes, not at construction. For title "A", subtitle "B" and
     * value "5" the message is "AB 5", because only the value gets a space before it.
     */
    public void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(titleView.getText().toString());
        sb.append(subtitleView.getText().toString());
        sb.append(" ");
        sb.append(valueView.getText().toString());
        announceView.announceForAccessibility(sb.toString());
    }
}
