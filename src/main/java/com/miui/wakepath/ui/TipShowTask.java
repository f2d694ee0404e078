/*
 * Runs once after the tip's action label is laid out and decides how the tip reacts to taps. If
 * the label fits on one line, the label itself gets a click listener. Otherwise it is hidden, and
 * a separate action view takes the text and the listener. Either click reads the owner's weak
 * callback through FloatingTipWindow's static accessors, notifies it if it is still alive, then
 * dismisses the owner window.
 */
package com.miui.wakepath.ui;

import android.view.View;
import android.widget.TextView;
import com.miui.securitycenter.R;

class TipShowTask implements Runnable {

    /**
     * The action label inflated by FloatingTipWindow; run measures it.
     */
    final TextView textView;
    /**
     * Root of the inflated tip, searched for the alternate action view.
     */
    final View rootView;
    /**
     * Action text, copied into the alternate view when the label wraps.
     */
    final String text;
    final FloatingTipWindow owner;

    TipShowTask(FloatingTipWindow owner, TextView textView, View rootView, String text) {
        this.owner = owner;
        this.textView = textView;
        this.rootView = rootView;
        this.text = text;
    }

    public static void dispatchDismissClick(TipShowTask task, View view) {
        task.onDismiss(view);
    }

    public static void dispatchActionClick(TipShowTask task, View view) {
        task.onAction(view);
    }

    /**
     * The callback must be notified before dismiss, because dismiss clears and nulls the weak
     * reference.
     */
    private void onDismiss(View view) {
        if (FloatingTipWindow.getCallbackRef(owner) != null) {
            FloatingTipWindow.DismissCallback callback = (FloatingTipWindow.DismissCallback) FloatingTipWindow.getCallbackRef(owner).get();
            if (callback != null) {
                callback.onDismissed();
            }
        }
        owner.dismiss();
    }

    /**
     * Same steps as onDismiss, reached from the alternate action view.
     */
    private void onAction(View view) {
        if (FloatingTipWindow.getCallbackRef(owner) != null) {
            FloatingTipWindow.DismissCallback callback = (FloatingTipWindow.DismissCallback) FloatingTipWindow.getCallbackRef(owner).get();
            if (callback != null) {
                callback.onDismissed();
            }
        }
        owner.dismiss();
    }

    @Override
    public void run() {
        // Does nothing when the owner has no context.
        if (FloatingTipWindow.getContext(owner) != null) {
            boolean isSingleLine = owner.isSingleLine(textView);
            if (isSingleLine) {
                textView.setOnClickListener(new TipClickListener(this));
            } else {
                // Hides the wrapped label and shows the alternate action view with the same text
                // in its place.
                textView.setVisibility(View.GONE);
                TextView actionView = rootView.findViewById(R.id.tip_show_task_action_view);
                actionView.setText(text);
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(new TipActionClickListener(this));
            }
        }
    }
}
