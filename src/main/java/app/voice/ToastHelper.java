/*
 * Shows a short text message inside a given parent view and removes it after one second. A single
 * inflated TextView is reused: each show call attaches it if needed, sets the text and restarts
 * the hide timer. The timer runs HideToastTask, which detaches the view again.
 */
package app.voice;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.miui.securitycenter.R;

public class ToastHelper {
    private TextView toastView;
    /**
     * One runnable instance is kept so that removeCallbacks can cancel the hide that is already
     * pending.
     */
    private Runnable hideTask = new HideToastTask(this);

    public static void hideView(ToastHelper helper) {
        helper.detachView();
    }

    public static ToastHelper getInstance() {
        return ToastHelperHolder.instance;
    }

    private void attachView(ViewGroup parent) {
        if (this.toastView == null) {
            // Inflated without attaching to the parent, so the view is added separately below.
            this.toastView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.toast_helper_toast_view, parent, false);
        }
        // Adds the view only when it has no parent, which avoids adding it twice.
        if (this.toastView.getParent() == null) {
            parent.addView(this.toastView);
        }
    }

    private void detachView() {
        TextView textView = this.toastView;
        // The instanceof test also covers the case where there is no parent.
        if (textView != null && (textView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) this.toastView.getParent()).removeView(this.toastView);
        }
    }

    public void showResId(ViewGroup viewGroup, int resId) {
        if (viewGroup == null) {
            return;
        }
        attachView(viewGroup);
        // Restarts the timer. For example, showing at 0 s and again at 0.8 s hides the view at 1.8
        // s.
        this.toastView.removeCallbacks(hideTask);
        this.toastView.postDelayed(hideTask, 1000L);
        this.toastView.setText(resId);
    }

    public void showText(ViewGroup viewGroup, String str) {
        if (viewGroup == null) {
            return;
        }
        attachView(viewGroup);
        this.toastView.removeCallbacks(hideTask);
        this.toastView.postDelayed(hideTask, 1000L);
        this.toastView.setText(str);
    }

	// Lazily initialized singleton holder
	static abstract class ToastHelperHolder {
		static ToastHelper instance = new ToastHelper();
	}
}
