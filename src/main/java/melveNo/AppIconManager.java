/*
 * Works out whether a fixed app entry is hidden (or, in v2 mode, whether a separate package is
 * absent) and, when it is, shows at most one reminder dialog per reminder period offering to bring
 * it back. Public entry points hand work to ioExecutor, so Settings reads and writes, provider
 * calls and restore steps run off the main thread, while dialog work hops back to the main thread
 * through uiExecutor. The flow runs checkAndRun, queryHiddenState, checkRemind, showDialog,
 * checkAndShowDialog and showConfirmDialog, then ends in onDismissed or, on the positive button,
 * scheduleRestore. useV2Uninstall picks between unhiding an icon through a content provider and
 * opening a market page.
 */
package melveNo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.core.util.SystemProperties;

import app.resources2.ResourceIdSetA;
import app.resources2.ResourceIdSetB;
import app.resources2.ResourceIdSetC;

public class AppIconManager {

    /**
     * Read once when the class loads, defaulting to false; true means the entry is checked by
     * install state and recovered from the market, false means it is checked and restored through
     * the app-hide provider.
     */
    private static final boolean useV2Uninstall =
            SystemProperties.getBoolean("ro.miui.support.system.app.uninstall.v2", false);

    private final Context context;
    private final ContentResolver resolver;
    private final Executor uiExecutor;
    /**
     * One core and one maximum thread with an unbounded queue, so every task queued here runs one
     * at a time, in submission order.
     */
    private final Executor ioExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Sent to the provider as a decimal string under the "serialNumber" key.
     */
    private final int serialNumber;

    public AppIconManager(Context context, int serialNumber) {
        this.context = context;
        resolver = context.getContentResolver();
        uiExecutor = ContextCompat.getMainExecutor(context);
        this.serialNumber = serialNumber;
    }

    /**
     * Positive-button handler; the dialog arguments are unused and the restore itself runs on
     * ioExecutor.
     */
    private void onConfirm(DialogInterface dialog, int which) {
        scheduleRestore();
    }

    /**
     * shouldRemind measures the reminder gap from this stored time, and checkAndShowDialog treats
     * its presence as reminded before.
     */
    private void saveRemindTime() {
        Settings.Global.putLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", System.currentTimeMillis());
    }

    private void showRestoreDialog(Runnable onResult) {
        showDialog(onResult);
    }

    /**
     * Runs on ioExecutor through checkAndRun. The dialog shows only when the entry is not visible,
     * the last reminder is old enough and the not-remind flag is not 1; onResult is then left to
     * the dialog's dismiss. Otherwise onResult, if not null, runs on the main thread at once.
     */
    private void checkRemind(Runnable onResult, boolean visible) {
        if (!visible && shouldRemind()) {
            int notRemindAnymore = Settings.Global.getInt(resolver, "com.miui.securitycenter.restore_security_icon_not_remind_anymore", 0);
            if (notRemindAnymore != 1) {
                uiExecutor.execute(() -> showRestoreDialog(onResult));
                return;
            }
        }
        if (onResult != null) {
            uiExecutor.execute(onResult);
        }
    }

    /**
     * Runs on the main thread: builds and fills the view, then hops to ioExecutor to read the
     * remind time before the dialog is shown.
     */
    private void showDialog(Runnable onResult) {
        View view = LayoutInflater.from(context).inflate(ResourceIdSetB.RESTORE_DIALOG, null);
        CheckBox notRemindCheckbox = view.findViewById(ResourceIdSetA.NOT_REMIND_CHECKBOX);
        TextView titleTextView = view.findViewById(ResourceIdSetA.TITLE);
        titleTextView.setText(Build.IS_TABLET ? ResourceIdSetC.TITLE_TABLET : ResourceIdSetC.TITLE_PHONE);
        TextView messageTextView = view.findViewById(ResourceIdSetA.MESSAGE);
        messageTextView.setText(getDialogMessage());
        ioExecutor.execute(() -> checkAndShowDialog(notRemindCheckbox, onResult, view));
    }

    /**
     * Asks the provider to unhide the fixed package and activity; a failed call is only logged,
     * and callers get no result.
     */
    private void restoreHiddenIcon() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.miui.securitycenter");
        bundle.putString("activityName", "com.miui.securityscan.MainActivity");
        bundle.putString("serialNumber", String.valueOf(serialNumber));
        try {
            resolver.call(Uri.parse("content://com.miui.home.app.hide"), "restoreHiddenApp", null, bundle);
        } catch (Exception e) {
            Log.e("AppIconManager", "isAppIconHidden: ", e);
        }
    }

    /**
     * Hidden-icon wording outside v2 mode; in v2 mode, uninstalled wording chosen by the tablet
     * flag.
     */
    private int getDialogMessage() {
        if (!useV2Uninstall) {
            return ResourceIdSetC.MESSAGE_HIDDEN;
        }
        return Build.IS_TABLET ? ResourceIdSetC.MESSAGE_UNINSTALLED_TABLET : ResourceIdSetC.MESSAGE_UNINSTALLED_PHONE;
    }

    /**
     * If no activity can handle the market URI, the exception is logged and nothing else happens.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("mimarket://details?id=com.miui.securitymanager");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppIconManager", "download error", e);
        }
    }

    /**
     * getPackageInfo throws when the package is absent; that and any other exception give false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            Log.e("AppIconManager", "package not install, pkg=" + packageName);
            return false;
        }
    }

    /**
     * Whole days since the last reminder, by integer division, must exceed 7. A stored 0 (never
     * reminded) gives a huge gap and passes; 7 days 23 hours gives 7 and fails, 8 days gives 8 and
     * passes.
     */
    private boolean shouldRemind() {
        long lastRemindTime = Settings.Global.getLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", 0);
        return (System.currentTimeMillis() - lastRemindTime) / (1000 * 60 * 60 * 24) > 7;
    }

    /**
     * Debug-path result: reports visible without any query.
     */
    private static void notifyTrue(Callback callback) {
        callback.onResult(true);
    }

    private static void notifyCallback(Callback callback, boolean result) {
        callback.onResult(result);
    }

    /**
     * Runs on ioExecutor. Outside v2 mode it counts hidden only for the exact reply string "true";
     * any exception, including one from a null reply bundle, leaves it not hidden. In v2 mode it
     * is hidden when the separate package is not installed. The callback gets the inverse,
     * visible, on the caller's executor.
     */
    private void queryHiddenState(Executor executor, Callback callback) {
        boolean isHidden = false;
        if (!useV2Uninstall) {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", "com.miui.securitycenter");
            bundle.putString("activityName", "com.miui.securityscan.MainActivity");
            bundle.putString("serialNumber", String.valueOf(serialNumber));
            try {
                Bundle result = resolver.call(Uri.parse("content://com.miui.home.app.hide"), "isAppHidded", null, bundle);
                isHidden = "true".equals(result.getString("result"));
            } catch (Exception e) {
                Log.e("AppIconManager", "isAppIconHidden: ", e);
            }
        } else {
            isHidden = !isPackageInstalled(context, "com.miui.securitymanager");
        }
        // Effectively final copy so the lambda can capture it.
        boolean finalIsHidden = isHidden;
        executor.execute(() -> notifyCallback(callback, !finalIsHidden));
    }

    /**
     * The restore route follows the mode: market page in v2, provider call otherwise.
     */
    private void restoreIcon() {
        if (useV2Uninstall) {
            openMarket();
        } else {
            restoreHiddenIcon();
        }
    }

    /**
     * Main thread. The not-remind checkbox appears only if a remind time was stored earlier, so
     * the first showing hides it. Cancel has no handler of its own; any way of closing the dialog
     * reaches onDismissed.
     */
    private void showConfirmDialog(CheckBox checkBox, boolean remindedBefore, Runnable onResult, View view) {
        checkBox.setVisibility(remindedBefore ? View.VISIBLE : View.GONE);
        new AlertDialog.Builder(context)
                .setOnDismissListener(dialog -> onDismissed(checkBox, onResult, dialog))
                .setNegativeButton(ResourceIdSetC.CANCEL, null)
                .setPositiveButton(useV2Uninstall ? ResourceIdSetC.DOWNLOAD : ResourceIdSetC.RESTORE, (dialog, which) -> onConfirm(dialog, which))
                .setView(view).create().show();
        // Recorded after showing, so the next check measures the gap from this showing.
        ioExecutor.execute(() -> saveRemindTime());
    }

    /**
     * Runs on ioExecutor; the -1 default marks a time that was never stored.
     */
    private void checkAndShowDialog(CheckBox checkBox, Runnable onResult, View view) {
        boolean remindedBefore = Settings.Global.getLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", -1) != -1;
        uiExecutor.execute(() -> showConfirmDialog(checkBox, remindedBefore, onResult, view));
    }

    /**
     * Stores 1, the value checkRemind compares against to stop the dialog for good.
     */
    private void disableRemind() {
        Settings.Global.putInt(resolver, "com.miui.securitycenter.restore_security_icon_not_remind_anymore", 1);
    }

    /**
     * Runs on the main thread whenever the dialog closes; onResult runs once the flag write is
     * queued, not after it finishes.
     */
    private void onDismissed(CheckBox checkBox, Runnable onResult, DialogInterface dialog) {
        if (checkBox.isChecked()) {
            ioExecutor.execute(() -> disableRemind());
        }
        if (onResult != null) {
            onResult.run();
        }
    }

    /**
     * Returns at once; the restore work runs on ioExecutor.
     */
    public void scheduleRestore() {
        ioExecutor.execute(() -> restoreIcon());
    }

    /**
     * The answer is delivered on ioExecutor itself, so checkRemind can read Settings without
     * another hop; onResult may be null.
     */
    public void checkAndRun(Runnable onResult) {
        runWithCallback(ioExecutor, visible -> checkRemind(onResult, visible));
    }

    /**
     * With flags.DebugFlags.DEBUG set, it skips the query and reports visible on the given
     * executor; otherwise it queries on ioExecutor and reports on that executor.
     */
    public void runWithCallback(Executor executor, Callback callback) {
        if (flags.DebugFlags.DEBUG) {
            executor.execute(() -> notifyTrue(callback));
        } else {
            ioExecutor.execute(() -> queryHiddenState(executor, callback));
        }
    }

    /**
     * visible is true when the entry is present: not hidden, or the package is installed.
     */
    public interface Callback {
        void onResult(boolean visible);
    }
}
