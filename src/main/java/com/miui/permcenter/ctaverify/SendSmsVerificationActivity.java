/*
 * Shows a confirmation dialog before a text message is sent on behalf of another app, then sends
 * it only if the user agrees. onActivityCreated loads the request from intent extras into public
 * fields: the calling package, uid, attribution tag, destination, service center, text and both
 * PendingIntents. createDialog reads those fields to show the app's label, the destination and the
 * message text, and registers the activity as handler for both buttons. The positive button sends
 * the stored message through SmsManager by reflection, and either button closes the dialog.
 * onTouch and isAtScrollEdge decide when the scrolling message view keeps touch events from its
 * parent.
 */
package com.miui.permcenter.ctaverify;

import reflect.ReflectionUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.base.AlertActivity;

import smsverify.SendSmsTouchListener;

import java.lang.reflect.InvocationTargetException;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class SendSmsVerificationActivity extends AlertActivity implements DialogInterface.OnClickListener, View.OnTouchListener {
    private static final String TAG = "SendSmsVerificationActivity";

    /**
     * Y position of the last ACTION_DOWN, compared with later ACTION_MOVE positions in onTouch.
     */
    private float mLastTouchY = 0;


    public String callingPackage;

    public PackageInfo callingPackageInfo;

    public int callingUid;

    public String callingAttributionTag;

    public String destAddr;

    public String scAddr;

    public String text;

    public PendingIntent sentIntent;

    public PendingIntent deliveryIntent;

    private void readIntentExtras(Intent intent) {
        this.callingPackage = intent.getStringExtra("callingPackage");
        try {
            // If the package cannot be resolved, the activity finishes and returns before any
            // other field is set. callingPackageInfo then stays null, which createDialog checks.
            this.callingPackageInfo = this.getPackageManager().getPackageInfo(this.callingPackage, 0);
        } catch (Exception e) {
            Log.e(TAG, "calling package not found!", e);
            finish();
            return;
        }
        // If the intent has no "callingUid" extra, the uid falls back to the one in the resolved
        // package's applicationInfo.
        this.callingUid = intent.getIntExtra("callingUid", this.callingPackageInfo.applicationInfo.uid);
        this.callingAttributionTag = intent.getStringExtra("callingAttributionTag");
        this.destAddr = intent.getStringExtra("destAddr");
        this.scAddr = intent.getStringExtra("scAddr");
        this.text = intent.getStringExtra("text");
        this.sentIntent = (PendingIntent) intent.getParcelableExtra("sentIntent");
        this.deliveryIntent = (PendingIntent) intent.getParcelableExtra("deliveryIntent");
    }

    // Scrolling up: true while the text is not scrolled to its end. Scrolling down: true only when the text has no scroll range.
    protected boolean isAtScrollEdge(TextView tv, boolean top) {
        int scrollY = tv.getScrollY();
        // Scroll range of the text: layout height minus the visible content height. For example, a
        // 600 px layout in a 400 px view with 20 px top and bottom padding gives 600 - 360 = 240.
        int extent = tv.getLayout().getHeight() - (tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom());
        if (top) {
            return extent != scrollY;
        }
        return extent == 0;
    }

    @Override
    protected void createDialog(AlertDialog.Builder builder) {
        // This guard is needed because readIntentExtras leaves callingPackageInfo null when the
        // package lookup fails, and the label below is read from its applicationInfo.
        if (this.callingPackageInfo == null || this.callingPackageInfo.applicationInfo == null) {
            Log.e(TAG, "createDialog: mCallingPackageInfo or applicationInfo is empty");
            finish();
            return;
        }
        View alertView = ((LayoutInflater) this.getSystemService("layout_inflater")).inflate(R.layout.sms_verification_layout, (ViewGroup) null);
        ((ImageView) alertView.findViewById(R.id.icon_view)).setImageResource(R.drawable.ic_permission_sms);
        TextView titleView = (TextView) alertView.findViewById(R.id.title_view);
        String sendSms = this.getResources().getString(R.string.permcenter_send_sms_permission_desc);
        PackageManager packageManager = this.getPackageManager();
        PackageItemInfo packageItemInfo = this.callingPackageInfo.applicationInfo;
        // The permission description string is used as a format pattern. Its first placeholder is
        // filled with the calling app's label.
        titleView.setText(String.format(sendSms, new Object[]{packageItemInfo.loadLabel(packageManager)}));
        TextView messageView = (TextView) alertView.findViewById(R.id.message_view);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Labels and values are concatenated with a newline between the destination line and the
        // text line. A missing extra shows as "null".
        messageView.setText(this.getResources().getString(R.string.permcenter_dest_addr) + this.destAddr + "\n" + this.getResources().getString(R.string.permcenter_text) + this.text);
        messageView.setOnTouchListener(new SendSmsTouchListener(this));
        builder.setView(alertView);
        builder.setPositiveButton(R.string.send_sms_verification_dialog_text_2, this);
        builder.setNegativeButton(R.string.send_sms_verification_dialog_text, this);
    }

    @Override
    protected void onActivityCreated() {
        readIntentExtras(getIntent());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button sends anything. The negative button falls through to the
        // dismiss, so nothing is sent.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            try {
                // The message is sent with the destination, service center, text and delivery
                // intents taken from the caller. A fixed package string and the caller's
                // attribution tag are passed alongside them. Any exception is only printed, and
                // the dialog still closes.
                ReflectionUtils.callObjectMethod(SmsManager.getDefault(), Void.TYPE, "sendTextMessageInternal", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Boolean.TYPE, String.class, String.class, Long.TYPE}, this.destAddr, this.scAddr, this.text, this.sentIntent, this.deliveryIntent, Boolean.TRUE, "com.miui.securitycore", this.callingAttributionTag, 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }

    @Override
    protected void onDialogCreated(AlertDialog dialog) {
        super.onDialogCreated(dialog);
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through one
        // of its two buttons.
        dialog.setCancelable(false);
        setupAlert();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.mLastTouchY = event.getY();
            // At the start of a gesture the parent is told not to intercept, so the text view gets
            // the moves that follow.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // An upward drag of more than 50 px lets the parent intercept only once the text is
            // scrolled to its end. With a range of 240 and scrollY 240, isAtScrollEdge returns
            // false.
            if (this.mLastTouchY - event.getY() > 50.0f) {
                v.getParent().requestDisallowInterceptTouchEvent(isAtScrollEdge((TextView) v, true));
            } else if (event.getY() - this.mLastTouchY > 380.0f) {
                v.getParent().requestDisallowInterceptTouchEvent(isAtScrollEdge((TextView) v, false));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event unconsumed, so the text view's own scrolling still
        // handles it.
        return false;
    }
}
