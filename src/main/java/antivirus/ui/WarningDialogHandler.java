/*
 * Shows one warning dialog at a time and handles its buttons. Type 1 is a development-mode warning
 * that can be switched off by a stored flag; its checkbox turns that warning off. Every other type
 * lists risk items, and its positive button opens MainActivity. On the negative button, both paths
 * send an ignore action to GuardService. Showing a new dialog first dismisses the visible one.
 */
package antivirus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import app.antivirus.accessibility.AntiFraudAppList;
import com.miui.antivirus.activity.MainActivity;
import com.miui.antivirus.service.GuardService;
import com.miui.common.utils.ActivityUtils;

import java.util.ArrayList;

import miuix.appcompat.app.AlertDialog;

import stats.AntivirusStats;
import com.miui.securitycenter.R;

public class WarningDialogHandler implements DialogInterface.OnClickListener {

    private Context context;
    private WarningDialog warningDialog;
    private int warningType;

    /**
     * Read and written only under the class lock in getInstance.
     */
    private static WarningDialogHandler instance;

    /**
     * Public, so instances besides the shared one can be created.
     */
    public WarningDialogHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WarningDialogHandler getInstance(Context context) {
        synchronized (WarningDialogHandler.class) {
            if (instance == null) {
                instance = new WarningDialogHandler(context);
            }
            return instance;
        }
    }

    public void showWarningDialog(int type, ArrayList<Integer> itemList) {
        // Type 1 returns early once the development-mode warning has been turned off.
        if ((type == 1) && !AntiFraudAppList.isDevelopModeWarningEnabled()) {
            return;
        }
        // Closes any visible dialog before its reference is overwritten, so a replaced dialog is
        // not left on screen.
        dismissWarningDialog();
        String title, message, positive, negative;
        if (type == 1) {
            title = ActivityUtils.getLocalizedString(context, R.string.warning_dialog_handler_title_2);
            message = ActivityUtils.getLocalizedString(context, R.string.warning_dialog_handler_message_2);
            // For type 1 the positive button takes the other branch's negative label, and the
            // negative button takes the platform cancel label.
            positive = context.getString(R.string.warning_dialog_handler_negative);
            negative = context.getString(android.R.string.cancel);
        } else {
            message = context.getString(R.string.warning_dialog_handler_message);
            title = context.getString(R.string.warning_dialog_handler_title);
            positive = context.getString(R.string.warning_dialog_handler_positive);
            negative = context.getString(R.string.warning_dialog_handler_negative);
        }
        warningDialog = new WarningDialog(context);
        warningType = type;
        // Type 1 gets no risk rows, so its dialog's own type stays 0; this is why onClick prefers
        // the handler's warningType for the current dialog.
        if (type != 1) {
            warningDialog.showRiskItems(type, itemList);
        }
        warningDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, this);
        warningDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, this);
        warningDialog.setTitle(title);
        warningDialog.setMessageText(message);
        warningDialog.setCheckBoxVisible(type == 1);
        // A failure to show is logged rather than thrown to the caller.
        try {
            warningDialog.show();
        } catch (Exception e) {
            Log.e("WarningDialogHandler", "showWarningDialog: ", e);
        }
    }

    public void dismissWarningDialog() {
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WarningDialog warningDialog = (WarningDialog) dialog;
        // For an older dialog the type comes from the dialog itself, which is 0 for a type-1
        // dialog.
        int type = (dialog == this.warningDialog) ? warningType : warningDialog.getWarningType();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (type != 1) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
                AntivirusStats.PaySafeDialog.trackClick("fix");
            } else {
                // Ticking the checkbox turns future development-mode warnings off; leaving it
                // unticked keeps them on.
                AntiFraudAppList.setDevelopModeWarningEnabled(!warningDialog.isCheckBoxChecked());
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (type != 1) {
                AntivirusStats.PaySafeDialog.trackClick("continue");
            }
            // Sent for every type, after the click is tracked for types other than 1.
            Intent intent = new Intent(context, GuardService.class);
            intent.setAction("action_pay_safe_dialog_click_ignore");
            context.startService(intent);
        }
    }
}
