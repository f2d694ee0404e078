/*
 * Shows an uninstall confirmation dialog whose positive button stays disabled through a 4-second
 * countdown, then becomes enabled with an agree label. The cancel button and dismissal by cancel
 * both call StorageAlertCallback.onCancel, and the positive button calls onClick. The lazily
 * created singleton owns one CountDownTimer shared by every dialog it shows. A new dialog replaces
 * any running timer, and cancelCountdown stops it.
 */
package storage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class StorageAlertDialogUtils {
    private static StorageAlertDialogUtils instance;
    private CountDownTimer countDownTimer;

    public interface StorageAlertCallback {
        void onCancel();

        void onClick();
    }

    /**
     * Creation and reading happen under the class lock, so concurrent first calls still yield one
     * instance.
     */
    public static StorageAlertDialogUtils getInstance() {
        StorageAlertDialogUtils storageAlertDialogUtils;
        synchronized (StorageAlertDialogUtils.class) {
            if (instance == null) {
                instance = new StorageAlertDialogUtils();
            }
            storageAlertDialogUtils = instance;
        }
        return storageAlertDialogUtils;
    }

    private StorageAlertDialogUtils() {
    }

    /**
     * Stops the countdown so the button is neither relabeled nor enabled later; it does nothing
     * when no timer is running.
     */
    public void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void showStorageAlert(Context context, StorageAlertCallback storageAlertCallback) {
        // With a null context nothing is shown and the callback is never called.
        if (context == null) {
            Log.i("StorageAlertDialogUtils", "showStorageAlert error:" + context);
            return;
        }
        // countdownSeconds feeds both the initial button label and the timer length (4 × 1000 =
        // 4000 ms), so the two stay in step.
        int countdownSeconds = 4;
        String positiveLabel = String.format(context.getString(R.string.get_uninstall_alert_text), countdownSeconds);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog finalAlertDialog = builder.setTitle(context.getString(R.string.get_uninstall_alert_title)).setMessage(R.string.get_uninstall_alert_message).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                // A null callback is allowed; the button then only closes the dialog.
                if (storageAlertCallback != null) {
                    storageAlertCallback.onCancel();
                }
            }
        }).setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                if (storageAlertCallback != null) {
                    storageAlertCallback.onClick();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
                if (storageAlertCallback != null) {
                    storageAlertCallback.onCancel();
                }
            }
        }).create();
        finalAlertDialog.show();
        Window window = finalAlertDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Looked up after show(), once the dialog has built its buttons.
        final Button button = finalAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        // Only one countdown may drive a button, so a timer left from an earlier dialog is
        // cancelled before the new one starts.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        long countdownMillis = ((long) countdownSeconds) * 1000;
        this.countDownTimer = new CountDownTimer(countdownMillis, 1000L) {
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds left, so a tick at 2990 ms shows 2.
                button.setText(context.getResources().getString(R.string.get_uninstall_alert_text, Long.valueOf(millisUntilFinished / 1000)));
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
                // The agree label replaces the countdown text only when the full time passes
                // without cancelCountdown being called.
                button.setEnabled(true);
                button.setText(context.getResources().getString(R.string.wl_dialog_agree));
            }
        }.start();
    }
}
