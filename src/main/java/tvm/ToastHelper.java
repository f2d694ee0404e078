/*
 * Each method shows a short toast with the application context, so no activity is needed; the two
 * differ only in their string.
 */
package tvm;

import android.widget.Toast;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

/**
 * The TVM start toasts. Must be called on the main thread.
 */
final class ToastHelper {
    private ToastHelper() {
    }

    static void showFailureToastNow() {
        Toast.makeText(Application.getInstance(), R.string.tvm_utils_toast_text, Toast.LENGTH_SHORT).show();
    }

    static void showBusyToastNow() {
        Toast.makeText(Application.getInstance(), R.string.tvm_utils_toast_text_2, Toast.LENGTH_SHORT).show();
    }
}
