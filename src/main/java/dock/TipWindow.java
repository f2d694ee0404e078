/*
 * Shows one tip view as an overlay window and removes it on a timer or on request. Every add and
 * remove is posted to the given handler, so mView is only touched on that handler's thread, and
 * show and dismiss calls take effect in the order they were made. One instance is shared until
 * destroy clears it.
 */
package dock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.securitycenter.R;

/**
 * The wild mode tip: a small window at the top of the game screen that goes away by itself after
 * a few seconds, or when the game leaves game mode.
 */
public class TipWindow {
    private static final String TAG = "TipWindow";
    /**
     * The tip stays 3000 ms unless dismissed earlier.
     */
    private static final long SHOW_DURATION_MS = 3000L;
    private static TipWindow sInstance;
    private final Context mContext;
    private final Handler mHandler;
    private final WindowManager mWindowManager;
    private TextView mView;
    /**
     * One shared Runnable, so dismiss can cancel the pending timeout with removeCallbacks.
     */
    private final Runnable mAutoDismiss = () -> dismiss("timeout");

    private TipWindow(Context context, Handler handler) {
        // The application context is kept, so the shared instance holds no reference to the
        // caller's activity.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mWindowManager = mContext.getSystemService(WindowManager.class);
    }

    /**
     * The first call's context and handler are kept; later arguments are ignored until destroy
     * resets the instance.
     */
    public static synchronized TipWindow getInstance(Context context, Handler handler) {
        if (sInstance == null) {
            sInstance = new TipWindow(context, handler);
        }
        return sInstance;
    }

    public void show() {
        mHandler.post(() -> {
            // A second show while the tip is up does nothing and doesn't restart the timer.
            if (mView != null) {
                return;
            }
            TextView view = new TextView(mContext);
            view.setText(R.string.enter_high_performance_mode_title);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // If addView throws, mView stays null and no timer is posted, so a later show tries
            // again.
            try {
                mWindowManager.addView(view, lp);
                mView = view;
                mHandler.postDelayed(mAutoDismiss, SHOW_DURATION_MS);
            } catch (Exception e) {
                Log.e(TAG, "show", e);
            }
        });
    }

    public void dismiss(String reason) {
        mHandler.post(() -> {
            // The timer is cancelled first, even when no view is shown, so a stale timeout can't
            // fire after a manual dismiss.
            mHandler.removeCallbacks(mAutoDismiss);
            if (mView == null) {
                return;
            }
            Log.i(TAG, "dismiss: " + reason);
            try {
                mWindowManager.removeViewImmediate(mView);
            } catch (Exception e) {
                Log.e(TAG, "dismiss", e);
            }
            // Cleared even when removal fails, so the next show builds a fresh view.
            mView = null;
        });
    }

    public void destroy() {
        // The dismiss is only posted while the instance is cleared at once, so a getInstance
        // before the posted removal runs gets a new object.
        dismiss("destroy");
        synchronized (TipWindow.class) {
            sInstance = null;
        }
    }
}
