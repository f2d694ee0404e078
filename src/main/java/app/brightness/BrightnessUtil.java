/*
 * Stores the "gb_brightness" secure setting as a 1/0 flag and shows a prompt about it. The
 * prompt's negative button turns the flag off through setGameBrightnessEnabled, and the positive
 * button only closes the dialog.
 */
package app.brightness;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public abstract class BrightnessUtil {
    public static boolean isGameBrightnessEnabled() {
        // A missing key reads as 1, so the feature stays on until 0 is written, and any stored
        // value other than 1 reads as off.
        return Settings.Secure.getInt(
                Application.I().getContentResolver(), "gb_brightness", 1) == 1;
    }

    public static void setGameBrightnessEnabled(boolean enabled) {
        Settings.Secure.putInt(Application.I().getContentResolver(), "gb_brightness",
                enabled ? 1 : 0);
    }

    public static void showBrightnessDialog(Context context) {
        View content = View.inflate(context, R.layout.dialog_brightness_notify, null);
        TextView tv_message = content.findViewById(R.id.message);
        // The count 3 both picks the plural form and fills the format placeholder.
        String messageFmt = context.getResources()
                .getQuantityString(R.plurals.brightness_notify_message, 3,
                        3);
        tv_message.setText(messageFmt);
        AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.AlertDialog_Theme_DayNight)
                .setTitle(R.string.adjust_brightness_title)
                .setView(content)
                .setNegativeButton(R.string.close_at_all, (dialog1, which) -> {
                    setGameBrightnessEnabled(false);
                })
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                })
                .create();
        // This window type draws the dialog above other apps, which Android allows only with the
        // draw-over-other-apps permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // Without focus the dialog takes no key input, which goes to the window beneath, while its
        // buttons still receive taps.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
    }
}
