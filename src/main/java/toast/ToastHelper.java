/*
 * Shows a long toast with a custom layout near the top centre of the screen, and exposes one
 * shared instance for the resource-id variant.
 */
package toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.securitycenter.R;

public abstract class ToastHelper {
    /**
     * The class is abstract, so the shared instance is an empty anonymous subclass.
     */
    private static final ToastHelper sInstance = new ToastHelper() {
    };

    public static ToastHelper getInstance() {
        return sInstance;
    }

    /**
     * Resolves the string resource and passes it to the static variant, which applies the same
     * checks and layout.
     */
    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        // A null context or an empty message shows nothing, and no error is raised.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast toast = new Toast(context);
            // The toast sits at top centre.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Inflated with no parent, so the view is not attached anywhere until the toast shows
            // it.
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);

            TextView messageText = toastView.findViewById(R.id.toast_message);
            messageText.setText(message);

            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
