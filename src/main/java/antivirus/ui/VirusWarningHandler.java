/*
 * Shows two system-alert dialogs for risky apps and carries out the user's choice on a background
 * executor. On the virus dialog, the positive button removes the package, and the checkbox also
 * marks it as ignored. On the unshelf dialog, the positive button force-stops the app; the
 * negative button forwards target details, stored earlier through setTargetInfo, to GuardService.
 * One shared instance keeps the package names and the dialog references that onClick compares by
 * identity to tell the dialogs apart. Each show call therefore overwrites the state left by the
 * previous one.
 */
package antivirus.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import app.antivirus.accessibility.AntiFraudAppList;
import app.pkgmanager.reflect.PackageManagerReflectUtils;
import applist.AppBehaviorUtils;
import com.miui.antivirus.service.GuardService;
import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.AsyncExecutor;

import miuix.appcompat.app.AlertDialog;

import reflect.ReflectMethodInvoker;
import com.miui.securitycenter.R;

public class VirusWarningHandler implements DialogInterface.OnClickListener {

    /**
     * Package of the latest unshelf dialog, read when its buttons are clicked.
     */
    private String packageName;
    private String virusPackageName;
    /**
     * Latest virus dialog; onClick matches it by identity, and while it is showing no new virus
     * dialog is built.
     */
    private CheckboxMessageDialog virusDialog;
    /**
     * Latest unshelf dialog, matched by identity in onClick and blocking new unshelf dialogs while
     * showing.
     */
    private CheckboxMessageDialog unshelfDialog;
    private Context context;

    /**
     * Written only under the class lock in getInstance.
     */
    private static volatile VirusWarningHandler instance;

    private VirusWarningHandler(Context context) {
        // Keeps the application context so the shared instance does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call; later calls ignore their context and return the same
     * object.
     */
    public static VirusWarningHandler getInstance(Context context) {
        synchronized (VirusWarningHandler.class) {
            if (instance == null) {
                instance = new VirusWarningHandler(context);
            }
            return instance;
        }
    }

    /**
     * A second detection while a virus dialog is showing is dropped, not queued. With
     * showDevelopmentMessage the message is fixed HTML text; otherwise an app-info phrase inside
     * the message becomes a link that opens a permission editor for the package.
     */
    public void showVirusDialog(String packageName, boolean showDevelopmentMessage) {
        // Locking the instance keeps two threads from both passing the showing check and creating
        // two dialogs.
        synchronized (this) {
            if (virusDialog != null && virusDialog.isShowing()) {
                return;
            }
            // Read at click time by the virus dialog's buttons only.
            this.virusPackageName = packageName;
            String positive = context.getString(R.string.virus_warning_handler_positive);
            String negative = context.getString(R.string.virus_warning_handler_negative);
            String title = context.getString(R.string.virus_warning_handler_title);
            virusDialog = new CheckboxMessageDialog(context);
            virusDialog.setTitleText(title);
            if (showDevelopmentMessage) {
                virusDialog.setMessageText(Html.fromHtml(context.getString(R.string.virus_warning_handler_virus_dialog_message_text)));
            } else {
                String appInfo = context.getString(R.string.virus_warning_handler_app_info);
                String message = context.getString(R.string.virus_warning_handler_message, appInfo);
                SpannableString spannableString = new SpannableString(message);
                // The span covers the app-info text where it falls in the formatted message: if it
                // starts at 12 and is 8 long, the span is 12 to 20. The formatted message must
                // contain that text, or start would be -1.
                int start = message.indexOf(appInfo);
                int len = appInfo.length();
                // The span gets the dialog so it can close it after launching the editor.
                PermissionLinkSpan linkSpan = new PermissionLinkSpan(context, virusDialog, packageName);
                spannableString.setSpan(linkSpan, start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                virusDialog.setMessageText(spannableString);
                virusDialog.enableLinkMovement();
            }
            virusDialog.setCheckBoxText(R.string.virus_warning_handler_virus_dialog_check_box_text);
            virusDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, this);
            virusDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, this);
            virusDialog.show();
        }
    }

    public void showUnshelfDialog(String packageName, String appName) {
        if (unshelfDialog != null && unshelfDialog.isShowing()) {
            return;
        }
        this.packageName = packageName;
        String positive = context.getString(R.string.virus_warning_handler_positive_2);
        String negative = context.getString(R.string.virus_warning_handler_negative_2);
        String title = context.getResources().getString(R.string.virus_warning_handler_title_2, appName);
        unshelfDialog = new CheckboxMessageDialog(context);
        unshelfDialog.setTitleText(title);
        unshelfDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, this);
        unshelfDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, this);
        unshelfDialog.show();
    }

    private static class PermissionLinkSpan extends ClickableSpan {

        private Context context;
        private String packageName;
        CheckboxMessageDialog dialog;

        public PermissionLinkSpan(Context context, CheckboxMessageDialog dialog, String packageName) {
            this.context = context;
            this.packageName = packageName;
            this.dialog = dialog;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setPackage("com.miui.securitycenter");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_pkgname", packageName);
            context.startActivity(intent);
            dialog.dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getColor(R.color.virus_warning_handler_ds_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * For the virus dialog, positive removes the package (optionally ignoring it) and negative
     * only records the ignore when ticked. For the unshelf dialog, positive force-stops the app
     * and negative forwards the ignore to GuardService. In each branch the checkbox is read before
     * dismiss, and the work runs asynchronously, so the click returns at once.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == null) {
            return;
        }
        if(which == DialogInterface.BUTTON_POSITIVE) {
            if (dialog == virusDialog) {
                ignoreAndCleanup(context, ((CheckboxMessageDialog)dialog).isCheckBoxChecked(), virusPackageName);
                dialog.dismiss();
            } else if (dialog == unshelfDialog) {
                forceStopApp(((CheckboxMessageDialog)dialog).isCheckBoxChecked(), packageName);
                dialog.dismiss();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (dialog == virusDialog) {
                ignoreApp(virusPackageName, ((CheckboxMessageDialog)dialog).isCheckBoxChecked());
                dialog.dismiss();
            } else if (dialog == unshelfDialog) {
                // Target fields come from setTargetInfo; if it was never called they are false and
                // null.
                startUnshelfIgnore(((CheckboxMessageDialog)dialog).isCheckBoxChecked(), isCurTarget, prePackageName, preClassName, packageName, curClassName);
                dialog.dismiss();
            }
        }
    }

    /**
     * With the checkbox unticked, the negative button only closes the dialog.
     */
    private void ignoreApp(final String packageName, final boolean ignore) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ignore) {
                    AntiFraudAppList.setVirusAppIgnored(packageName, true);
                }
            }
        });
    }

    /**
     * Records the ignore before removing the package, both off the clicking thread.
     */
    private void ignoreAndCleanup(final Context context, final boolean ignore, final String packageName) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ignore) {
                    AntiFraudAppList.setVirusAppIgnored(packageName, true);
                }
                cleanupVirus(context, packageName);
            }
        });
    }

    /**
     * Gets the system package manager by reflectively calling the static
     * AppGlobals.getPackageManager. If the package is installed, it deletes it for a user, then
     * calls the app-level deletePackage as well. Any exception, including reflection failures, is
     * logged and swallowed, so the dialog flow never sees an error.
     */
    private void cleanupVirus(Context context, String packageName) {
        try {
            String pmMethodName = "getPackageManager";
            Class<?> amClass = Class.forName("android.app.AppGlobals");
            Object pm = ReflectMethodInvoker.invokeStaticMethod("AntiFraudDialogHandler", amClass, pmMethodName, new Class[0]);
            boolean isInstalled = PackageManagerReflectUtils.isPackageInstalled(pm, packageName);
            if (isInstalled) {
                PackageManagerReflectUtils.deletePackageAsUser(pm, packageName, ActivityLauncher.getVersionCode(context, packageName), null, 999, 0);
            }
            // Runs whether or not the package was found installed above.
            PackageManagerReflectUtils.deletePackage(context.getPackageManager(), packageName, null, 0);
        } catch (Exception e) {
            Log.e("AntiFraudDialogHandler", "cleanupVirus exception!", e);
        }
    }

    /**
     * Force-stops the package only when the lookup returns package info and the app is found
     * running under its uid. A null lookup skips everything after the optional ignore flag.
     */
    private void forceStopApp(final boolean ignore, final String packageName) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ignore) {
                    // The ignore is a single flag for all unshelf warnings, not stored per
                    // package.
                    AntiFraudAppList.setUnshelfWarningIgnored(true);
                }
                ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                PackageInfo pkg = packages.UserPackageLookup.getPackageInfo(packageName, 0, 0);
                boolean isRunning = false;
                if (pkg != null) {
                    isRunning = AppBehaviorUtils.isAppRunning(am, packageName, pkg.applicationInfo.uid);
                    if (isRunning) {
                        AppManageUtils.forceStopPackage(am, packageName, 0);
                    }
                }
            }
        });
    }

    /**
     * Stored by setTargetInfo and sent on the unshelf ignore path; they stay until set again,
     * across dialogs.
     */
    private boolean isCurTarget;
    private String prePackageName, preClassName, curClassName;

    /**
     * Values are read when the unshelf negative button is clicked, not when the dialog is shown,
     * so call this before that click.
     */
    public void setTargetInfo(boolean isCurTarget, String prePackageName, String preClassName, String curClassName) {
        this.isCurTarget = isCurTarget;
        this.prePackageName = prePackageName;
        this.preClassName = preClassName;
        this.curClassName = curClassName;
    }

    /**
     * Passes the previous and current target through string-keyed extras, with the dialog's
     * package as the current package.
     */
    private void startUnshelfIgnore(final boolean ignore, final boolean isCurTarget, final String prePackageName, final String preClassName, final String curPackageName, final String curClassName) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ignore) {
                    AntiFraudAppList.setUnshelfWarningIgnored(true);
                }
                Intent intent = new Intent(context, GuardService.class);
                intent.setAction("action_unshelf_warning_dialog_click_ignore");
                intent.putExtra("isCurTarget", isCurTarget);
                intent.putExtra("prePackageName", prePackageName);
                intent.putExtra("preClassName", preClassName);
                intent.putExtra("curPackageName", curPackageName);
                intent.putExtra("curClassName", curClassName);
                context.startService(intent);
            }
        });
    }
}
