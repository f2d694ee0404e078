/*
 * Full-screen dialog that shows why authentication is blocked and counts down until it may be
 * tried again. Once show() has run onCreate and bound the views, startCountdown sets the message,
 * shows or hides Retry and starts a DialogCountdownTimer. That timer reads the private views
 * through the static accessors and dismisses the dialog when time runs out. Retry, Cancel, Back
 * and timeout are reported to the Listener if one is set, and dismiss also stops any running
 * timer.
 */
package com.miui.auth;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.common.utils.DisplayUtils;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class CountDownDialog extends AlertDialog {
    private static String TAG = "CountDownTimerDialog";
    private TextView cancelButton;
    private TextView countdownText;
    private ViewGroup contentLayout;
    private Context context;
    private Listener listener;
    private TextView retryButton;
    private TextView statusText;
    private CountDownTimer timer;

    /**
     * Reads the listener at click time, so a later setListener still takes effect, and does
     * nothing while none is set.
     */
    class RetryClickListener implements View.OnClickListener {
        RetryClickListener() {
        }

        public void onClick(View v) {
            if (CountDownDialog.this.listener != null) {
                CountDownDialog.this.listener.onRetry();
            }
        }
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        public void onClick(View v) {
            if (CountDownDialog.this.listener != null) {
                CountDownDialog.this.listener.onCancel();
            }
        }
    }

    public interface Listener {
        void onCancel();

        void onTimeout();

        void onRetry();
    }

    protected CountDownDialog(Context context) {
        super(context, R.style.Theme_Dialog_Alert);
        this.context = context;
    }

    /**
     * These static accessors let DialogCountdownTimer, a separate class, reach the private fields.
     */
    static TextView getCountdownText(CountDownDialog dialog) {
        return dialog.countdownText;
    }

    static Listener getListener(CountDownDialog dialog) {
        return dialog.listener;
    }

    static TextView getStatusText(CountDownDialog dialog) {
        return dialog.statusText;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Uses a smaller top margin for the status text on a folded device and sets the content's
     * bottom margin. Both casts need the views to sit in RelativeLayouts, and onCreate must
     * already have bound them.
     */
    private void updateMargins() {
        RelativeLayout.LayoutParams layoutParamsOfStatusText = (RelativeLayout.LayoutParams) this.statusText.getLayoutParams();
        if (DisplayUtils.isFoldedDevice(getContext())) {
            layoutParamsOfStatusText.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.mz_dialog_padding_top_half_padding);
        } else {
            layoutParamsOfStatusText.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.mz_dialog_padding_top_padding);
        }
        ((RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams()).bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.mz_dialog_margin_bottom);
    }

    /**
     * The timer is cancelled after the window goes, so no later tick writes to the text. Calling
     * dismiss from onFinish cancels a timer that has already ended.
     */
    public void dismiss() {
        super.dismiss();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        updateMargins();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Code 2 gives the face timeout text, 1 or 4 the camera attempts text, and any other value the
     * generic attempts text. countdownEnd is an absolute time on the elapsedRealtime clock: an end
     * 30000 ms after now gives a 30-second timer that ticks each second. An end already past gives
     * a length of zero or less, which CountDownTimer finishes at once.
     */
    public void startCountdown(int code, long countdownEnd) {
        int str;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (code == 2) {
            str = R.string.face_warning_timeout;
        } else if (code == 4 || code == 1) {
            str = R.string.too_many_attempts_camera;
        } else {
            str = R.string.too_many_attempts;
        }
        this.statusText.setText(str);
        // Only code 0 hides Retry, and INVISIBLE keeps its space so the layout does not shift.
        this.retryButton.setVisibility(code == 0 ? View.INVISIBLE : View.VISIBLE);
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new DialogCountdownTimer(this, countdownEnd - elapsedRealtime, 1000);
        this.timer.start();
    }

    /**
     * The listener hears onCancel on every back press, after whatever the default handling does.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * Binds the views that startCountdown, updateMargins and the timer use, so none of them may
     * run before this.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.count_down_dialog, null);
        setContentView(view);
        this.statusText = (TextView) view.findViewById(R.id.status_text);
        this.countdownText = (TextView) view.findViewById(R.id.countdown_text);
        this.retryButton = (TextView) view.findViewById(R.id.retry);
        this.cancelButton = (TextView) view.findViewById(R.id.cancel);
        this.contentLayout = (ViewGroup) view.findViewById(R.id.checkboxContent);
        this.retryButton.setOnClickListener(new RetryClickListener());
        this.cancelButton.setOnClickListener(new CancelClickListener());
        setCancelable(false);
        updateMargins();
    }

    /**
     * Stretches the window over the whole screen and hides the navigation bar in sticky immersive
     * mode, laying out as if the bar were hidden.
     */
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setLayout(-1, -1);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
