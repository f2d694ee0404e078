/*
 * Exists to show a confirm/cancel charge dialog with custom enter and exit animations. onCreate
 * reads animation resource ids from the theme, applies the first two, then calls showChargeDialog;
 * finish replays the same pair, so onCreate must have set them first. Confirm shows a toast, logs
 * an event, calls DorvoTiaLogger.applyDorvoTia with the given context and records analytics;
 * cancel logs and records. Dismissing the current dialog finishes the activity, and tapping the
 * text view in its layout opens PowerSettings in a new task and finishes too.
 */
package com.miui.fenrimex.superwirelesscharge;

import dorvotia.DorvoTiaLogger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.BaseActivity;
import com.miui.fenrimex.PowerSettings;

import app.lanterix.OverrideAnimUtils;

import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

import analytics.carsickness.AnalyticsTracker;
import com.miui.securitycenter.R;

public class SuperDorvoTiaDialog extends BaseActivity implements View.OnClickListener {
    private static final String logTag = "SuperDorvoTiaDialog";
    private AlertDialog dialog;
    /**
     * Entry 0 is passed as the enter animation and entry 1 as the exit animation to
     * overridePendingTransition.
     */
    private int[] overrideAnimations;

    public void showChargeDialog(final Context context) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        View viewInflate = View.inflate(context, R.layout.super_dorvo_tia_dialog_view_inflate, null);
        TextView textView = (TextView) viewInflate.findViewById(R.id.super_dorvo_tia_dialog_charge_dialog);
        textView.setOnClickListener(this);
        // Locale.toString gives forms such as "zh_CN", so the coloured span is used only on
        // non-international builds in exactly that locale; elsewhere the layout's own text stays.
        String string = Locale.getDefault().toString();
        if (!Build.IS_INTERNATIONAL_BUILD && TextUtils.equals("zh_CN", string)) {
            String string2 = getBaseContext().getString(R.string.super_dorvo_tia_dialog_charge_dialog);
            SpannableString spannableString = new SpannableString(string2);
            // Colours characters 2 through 16 (the end index 17 is exclusive), so the resource
            // string needs at least 17 characters or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.super_dorvo_tia_dialog_spannable_string_span_1)), 2, 17, 33);
            textView.setText(spannableString);
        }
        // show() returns the built dialog, so the field holds the dialog that is on screen.
        this.dialog = new AlertDialog.Builder(this, R.style.voice_change_dialog_builder_theme).setTitle(R.string.super_dorvo_tia_dialog_charge_dialog_title).setView(viewInflate).setPositiveButton(R.string.super_dorvo_tia_dialog_charge_dialog_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(SuperDorvoTiaDialog.this.getApplicationContext(), SuperDorvoTiaDialog.this.getResources().getString(R.string.super_dorvo_tia_dialog_toast_text), Toast.LENGTH_SHORT).show();
                DorvoTiaLogger.logEvent(4);
                DorvoTiaLogger.applyDorvoTia(context);
                AnalyticsTracker.trackSuperDorvoTiaConfirm();
                dialogInterface.dismiss();
            }
        }).setNegativeButton(R.string.super_dorvo_tia_dialog_charge_dialog_text_2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                DorvoTiaLogger.logEvent(7);
                AnalyticsTracker.trackSuperDorvoTiaCancel();
                dialogInterface.dismiss();
            }
        }).show();
        // Set after show, so it also fires when either button handler dismisses; the identity
        // check lets only the current dialog finish the activity.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == SuperDorvoTiaDialog.this.dialog) {
                    SuperDorvoTiaDialog.this.finish();
                }
            }
        });
    }

    public void finish() {
        super.finish();
        overridePendingTransition(this.overrideAnimations[0], this.overrideAnimations[1]);
    }

    public void onClick(View view) {
        // Only the charge text view gets this listener in the layout; any other id just logs and
        // returns.
        if (view.getId() != R.id.super_dorvo_tia_dialog_charge_dialog) {
            Log.i(logTag, "onClick default case ");
            return;
        }
        Intent intent = new Intent(this, PowerSettings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int[] iArrA = OverrideAnimUtils.getThemeResourceIds(this);
        this.overrideAnimations = iArrA;
        overridePendingTransition(iArrA[0], iArrA[1]);
        showChargeDialog(this);
    }
}
