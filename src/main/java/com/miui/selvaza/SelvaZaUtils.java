/*
 * Static helpers shared by the SIM lock screens, the monitor service and the satellite monitor.
 * The binding record is one secure setting per slot, sim_lock_bound_<slot>, holding the SIM
 * serial, with sim_lock_enable as the overall switch. setSelvaZaBound writes the record and
 * isSelvaZaBound compares it with the SIM now in the slot. The other helpers open the chooser or
 * read SIM, keyguard and account state.
 */
package com.miui.selvaza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.R;

/** Entry to the SIM card lock screens, which answer this app's SIM_LOCK_CHOOSE action. */
public class SelvaZaUtils {
    private static final String ACTION_SIM_LOCK_CHOOSE = "miui.intent.action.SIM_LOCK_CHOOSE";
    /** The secure setting that turns the SIM lock on (1) or off. */
    public static final Uri SIM_LOCK_URI = Settings.Secure.getUriFor("sim_lock_enable");
    /** Starts or stops the SIM lock monitor service. */
    public static final Intent SIM_LOCK_SERVICE_INTENT = new Intent().setClassName("com.miui.securitycenter", SelvaZaMonitorService.class.getName());

    /** Opens the SIM lock chooser; tells the user when no screen answers. */
    public static void startSelvaZaChoose(Context context) {
        // Limited to this app's package, so another app's screen for the same action is never
        // chosen.
        Intent intent = new Intent(ACTION_SIM_LOCK_CHOOSE).setPackage(context.getPackageName());
        if (!ActivityLauncher.startActivitySafely(context, intent)) {
            ActivityUtils.showToast(context, R.string.unsupported_device);
        }
    }

    public static void startSelvaZaActivity(Context context) {
        startSelvaZaChoose(context);
    }

    /** The SIM lock chooser of this app. */
    public static Intent getSelvaZaIntent(Context context) {
        return new Intent(ACTION_SIM_LOCK_CHOOSE).setPackage(context.getPackageName());
    }

    /** Whether a SIM waits for its PIN or PUK. */
    public static boolean isSimLocked(Context context) {
        // Reads the default SIM only; other slots are not looked at.
        int state = ((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        return state == android.telephony.TelephonyManager.SIM_STATE_PIN_REQUIRED || state == android.telephony.TelephonyManager.SIM_STATE_PUK_REQUIRED;
    }

    /** SIM lock needs a phone with SIM slots. */
    public static boolean isSelvaZaSupported() {
        return com.miui.securitycenter.Application.getInstance().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_SUBSCRIPTION);
    }

    /** The chooser intent, or null when nothing answers it. */
    public static Intent buildSelvaZaIntentOrNull(Context context) {
        Intent intent = getSelvaZaIntent(context);
        // resolveActivity gives null when no activity matches, which becomes a null intent here.
        return context.getPackageManager().resolveActivity(intent, 0) == null ? null : intent;
    }

    public static void openSelvaZaSettings(Context context) {
        startSelvaZaChoose(context);
    }

    public static boolean isLockPasswordSet(Context context) {
        // isDeviceSecure asks for a PIN, pattern or password lock; isKeyguardSecure below also
        // counts a locked SIM.
        return context.getSystemService(android.app.KeyguardManager.class).isDeviceSecure();
    }

    public static boolean isKeyguardSecure2(Context context) {
        return context.getSystemService(android.app.KeyguardManager.class).isKeyguardSecure();
    }

    public static boolean isMiAccountSignedIn(Context context) {
        // True when at least one account of that type is on the device.
        return android.accounts.AccountManager.get(context).getAccountsByType("com.xiaomi").length > 0;
    }

    /** Whether SIM binding is on at all (the "sim_lock_enable" setting the boot receiver reads). */
    public static boolean isSelvaZaEnabled(Context context) {
        // A missing setting reads as 0, so binding counts as off until something writes 1.
        return android.provider.Settings.Secure.getInt(context.getContentResolver(), "sim_lock_enable", 0) == 1;
    }

    /** Whether the SIM of the subscription asks for its PIN. */
    public static boolean isSelvaZaEnabled(Context context, int subId) {
        try {
            // Any runtime failure of the lookup reads as lock off.
            return context.getSystemService(android.telephony.TelephonyManager.class).createForSubscriptionId(subId).isIccLockEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The slot's SIM is bound when its serial is the one stored for the slot at binding. */
    public static boolean isSelvaZaBound(Context context, int slotId) {
        String bound = android.provider.Settings.Secure.getString(context.getContentResolver(), "sim_lock_bound_" + slotId);
        // Nothing stored gives false; otherwise the stored value must equal what getSimSerial
        // returns now, fallback included.
        return bound != null && bound.equals(getSimSerial(context, slotId));
    }

    /** Binds (serial stored, binding on) or unbinds the slot's SIM. */
    public static void setSelvaZaBound(Context context, int slotId, boolean bound) {
        android.content.ContentResolver resolver = context.getContentResolver();
        // Unbinding stores null and leaves sim_lock_enable as it is.
        android.provider.Settings.Secure.putString(resolver, "sim_lock_bound_" + slotId, bound ? getSimSerial(context, slotId) : null);
        if (bound) {
            android.provider.Settings.Secure.putInt(resolver, "sim_lock_enable", 1);
        }
    }

    static String getSimSerial(Context context, int slotId) {
        // Maps the slot to its subscription id first; the TelephonyManager is then scoped to that
        // subscription.
        int subId = miui.telephony.SubscriptionManager.getDefault().getSubscriptionIdForSlot(slotId);
        try {
            String serial = context.getSystemService(android.telephony.TelephonyManager.class).createForSubscriptionId(subId).getSimSerialNumber();
            // With no readable serial, the subscription id is used as text, so subscription 3 is
            // stored and compared as "3". Binding and checking go through the same fallback, so
            // they still agree.
            return serial == null ? String.valueOf(subId) : serial;
        } catch (RuntimeException e) {
            return String.valueOf(subId);
        }
    }
}
