/*
 * Shows one floating text tip as an application overlay near the top of the screen, with an
 * optional action label, and removes it after five seconds or when tapped. Callers use the shared
 * instance's showWithCallback, which posts displayTip to the main-looper handler. addTipWindow
 * inflates the layout, replaces any earlier overlay view, adds the new one and schedules message
 * 0, whose handling calls dismiss. The caller's DismissCallback is held only weakly, and
 * TipShowTask reads it back through the static accessors when the tip is tapped. dismiss resets
 * view, isShowing, callback and currentText, so a repeated call with the same text only delays the
 * timeout.
 */
package com.miui.wakepath.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;

public class FloatingTipWindow {
    private final Context context;
    /**
     * The single shared instance keeps only the application context, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatingTipWindow sInstance;
    /**
     * Bound to the main looper, so adding the overlay, removing it and the timeout message all run
     * on the UI thread.
     */
    private final Handler handler;
    private View view;
    private final WindowManager windowManager;
    /**
     * Set when a tip is added and cleared by dismiss; showWithCallback reads it to decide whether
     * an existing tip must be removed first.
     */
    private volatile boolean isShowing = false;
    /**
     * Text of the tip last shown; showWithCallback compares new text against it, so the same text
     * only restarts the timer.
     */
    private String currentText;
    /**
     * Weak, so the window does not keep the caller alive; if the callback has been collected,
     * addTipWindow uses the plain layout without the action.
     */
    private WeakReference<DismissCallback> callbackRef;

    /**
     * Creates the instance lazily under the class lock; only the first caller's context is used,
     * reduced to its application context, and later arguments are ignored.
     */
    public static FloatingTipWindow getInstance(Context context) {
        synchronized (FloatingTipWindow.class) {
            if (sInstance == null) {
                sInstance = new FloatingTipWindow(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private FloatingTipWindow(Context context) {
        // Message what 0 is the auto-dismiss timeout scheduled by addTipWindow and
        // showWithCallback.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    dismiss();
                }
            }
        };
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Package-level static accessors let TipShowTask read the owner's private callback and
     * context.
     */
    static WeakReference<DismissCallback> getCallbackRef(FloatingTipWindow window) {
        return window.callbackRef;
    }

    static Context getContext(FloatingTipWindow window) {
        return window.context;
    }

    /**
     * Notified when the user taps the tip or its action, just before the window is dismissed.
     */
    interface DismissCallback {
        void onDismissed();
    }

    private View inflateTextView(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the root becomes the overlay window's content.
        View inflate = inflater.inflate(R.layout.floating_tip_window_inflate_text_view, null);
        TextView textView = inflate.findViewById(android.R.id.title);
        textView.setText(text);
        return inflate;
    }

    private View inflateTextViewWithAction(String text, String actionText) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.floating_tip_window_inflate_text_view, null);
        TextView textView = inflate.findViewById(android.R.id.title);
        textView.setText(text);
        TextView actionView = inflate.findViewById(android.R.id.button1);
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(actionText);
        // Posting to the label runs TipShowTask after the view is attached and laid out, when its
        // line count can be read.
        actionView.post(new TipShowTask(this, actionView, inflate, actionText));
        return inflate;
    }

    private void displayTip(String text, String actionText) {
        addTipWindow(text, actionText);
    }

    private void addTipWindow(String text, String actionText) {
        isShowing = true;
        if (callbackRef == null) {
            return;
        }
        View inflate;
        // The action layout is used only when a live callback and an action label are both
        // present; otherwise the text-only layout is used.
        if (callbackRef.get() == null || actionText == null) {
            inflate = inflateTextView(text);
        } else {
            inflate = inflateTextViewWithAction(text, actionText);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay type lets the tip appear above other apps; it wraps its content and sits at
        // the top, pushed down by the dimension resource.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP;
        params.y = (int) context.getResources().getDimension(R.dimen.floating_tip_window_add_tip_window);
        // Not focusable, so key input keeps going to the window beneath; the screen stays on while
        // the tip is visible.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Add the view to the window manager
        if (view != null && view.getParent() != null) {
            // Removes a previous tip that is still attached, so only one tip view is in the window
            // manager at a time.
            windowManager.removeView(view);
        }
        view = inflate;
        windowManager.addView(view, params);
        // Dropping any pending message 0 first keeps an older timer from closing the new tip
        // early; the new timeout is 5000 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);
        currentText = text;
    }

    /**
     * Removes the view only if it is still attached, but always clears the view, the showing flag,
     * the callback and the current text so the next show starts fresh.
     */
    public void dismiss() {
        if (!isShowing || windowManager == null || view == null) {
        } else if (view.getParent() != null) {
            windowManager.removeView(view);
        }
        view = null;
        isShowing = false;
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
        currentText = "";
    }

    /**
     * True only when the view is shown, visible, has an on-screen rectangle and its laid-out text
     * takes exactly one line; TipShowTask uses this to pick which view gets the click listener.
     */
    public boolean isSingleLine(TextView textView) {
        if (textView == null || !textView.isShown() || textView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        boolean result = textView.getGlobalVisibleRect(rect);
        if (!result) {
            return false;
        }
        Layout layout = textView.getLayout();
        return layout.getLineCount() == 1;
    }

    public void showWithCallback(String text, String actionText, DismissCallback callback) {
        // TextUtils.equals treats two nulls as equal and otherwise compares content.
        boolean equals = TextUtils.equals(text, currentText);
        // Same text as the current tip: keep the view on screen and move the timeout five seconds
        // forward.
        if (equals) {
            if (handler == null) {
                return;
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
            return;
        }
        // A different text replaces the tip; dismissing first also clears the old callback before
        // the new one is stored.
        if (isShowing) {
            dismiss();
        }
        callbackRef = new WeakReference<>(callback);
        // Posted rather than called directly, so the view is added on the main thread even when
        // this is called from another thread.
        handler.post(() -> displayTip(text, actionText));
    }
}
