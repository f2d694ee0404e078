/*
 * Decides whether the vpnr feature is supported and configured, reading system properties and the
 * com.miui.misound app's metadata. It also shows the related UI: a guide dialog, a hint toast, a
 * yes/no confirmation dialog, and launches of MiSound voice print activities. The static flag
 * guideShown links calls: showVpnrDialog sets it, and pullUpVoicePrintGuide reads it and clears
 * it, so the recording activity is only launched after the guide dialog has appeared. Button
 * clicks reach the caller's VoicePrintCallback through the separate listener classes.
 */
package conversation;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.audio2.CallAudioUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.NotchUtils;
import com.miui.common.utils.SystemPropUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public final class DenoiseSupport {
    /**
     * Singleton that lets static code call the instance methods hasMiSoundVpnrSupport and
     * showVoicePrintHint.
     */
    public static final DenoiseSupport instance;
    /**
     * Kotlin lazy value built by VoicePrintSupportSupplier; it is evaluated on the first getValue
     * and cached after that.
     */
    private final static Lazy vpnrSupported;
    private final static String tag;
    /**
     * Becomes true only once showVpnrDialog has actually shown its dialog.
     */
    private static boolean guideShown;

    private DenoiseSupport() {
    }

    public static boolean isVoicePrintSupported() {
        return checkVoicePrintSupport();
    }

    /**
     * Needs both the ro.vendor.audio.vpnr.support property and MiSound metadata support. When the
     * property is false, the metadata is never read.
     */
    private static boolean checkVoicePrintSupport() {
        boolean rawVpnrSupported = SystemPropUtils.getBoolean("ro.vendor.audio.vpnr.support", false);
        boolean loaderResult = false;
        if (rawVpnrSupported) {
            boolean miSoundSupported = instance.hasMiSoundVpnrSupport();
            if (miSoundSupported) {
                loaderResult = true;
            }
        }
        return loaderResult;
    }

    public static void onGuideDismissed(final DialogInterface dialog) {
        handleGuideDismissed(dialog);
    }

    public static void onDeclineClick(VoicePrintCallback _listener, final DialogInterface dialog, final int which) {
        declineVoicePrint(_listener, dialog, which);
    }

    public static void onDialogDismissed(final DialogInterface dialog) {
        handleDialogDismissed(dialog);
    }

    public static void onConfirmClick(VoicePrintCallback _listener, final DialogInterface dialog, final int which) {
        confirmVoicePrint(_listener, dialog, which);
    }

    /**
     * Reports the headset connection state from CallAudioUtils; callers treat that as the vpnr
     * "enabled" condition.
     */
    public static boolean isVpnrEnabled() {
        return CallAudioUtils.isHeadsetConnected();
    }

    /**
     * Null metadata yields false. A missing audio.supportVPNR key defaults to 0, which also yields
     * false; any value of 1 or more counts as support.
     */
    private final boolean hasMiSoundVpnrSupport() {
        boolean supported = false;
        BaseBundle misoundMetaData = ActivityLauncher.getAppMetaData("com.miui.misound");
        if (misoundMetaData != null) {
            supported = misoundMetaData.getInt("audio.supportVPNR", 0) >= 1;
        }
        return supported;
    }

    /**
     * An absent property reads as "0" and means disabled. Any other value, such as "1" or "2",
     * counts as enabled.
     */
    public static boolean isVpnrConfigEnabled() {
        boolean isDefault = TextUtils.equals(SystemPropUtils.getString("persist.vendor.audio.vpnr.config", "0"), "0");
        return !isDefault;
    }

    /**
     * Only the exact value "1" counts as forced, so forced implies isVpnrConfigEnabled but not the
     * other way round.
     */
    public static boolean isVpnrConfigForced() {
        String vpnrConfig = SystemPropUtils.getString("persist.vendor.audio.vpnr.config", "0");
        return TextUtils.equals(vpnrConfig, "1");
    }

    public static boolean isVpnrSupported() {
        return (boolean) vpnrSupported.getValue();
    }

    /**
     * Four cases: config off and headset absent shows the guide dialog; config on and headset
     * present shows the toast; the two other combinations do nothing.
     */
    public static void showVpnrGuide(final Context _context) {
        if (!isVpnrConfigEnabled()) {
            if (!isVpnrEnabled()) {
                showVpnrDialog(_context);
            }
        } else if (isVpnrEnabled()) {
            instance.showVoicePrintHint(_context);
        }
    }

    private static void showVpnrDialog(Context _context) {
        AlertDialog dlg = new AlertDialog.Builder(_context, R.style.BaseDialogTheme)
                .setTitle(_context.getResources().getString(R.string.cameralong_ui_ai_scene_denoise_guide_title))
                .setMessage(_context.getResources().getString(R.string.cameralong_ui_ai_scene_denoise_guide_default))
                .setNegativeButton(null, null)
                .setPositiveButton(_context.getResources().getString(R.string.conversation_got_it), null)
                .create();
        // The guide can be cancelled by back or an outside touch; its dismiss handler has an empty
        // body.
        dlg.setCancelable(true);
        dlg.setOnDismissListener(new GuideDismissListener());
        Window dialogWindow = dlg.getWindow();
        if (dialogWindow != null) {
            // The window type is set before show(), because a window's type has to be fixed before
            // the window is added.
            dialogWindow.setType(2003);
            dlg.show();
            NotchUtils.setLayoutNotchFlag(dlg.getWindow());
            // Set only on this path, so a null window leaves the flag unchanged.
            guideShown = true;
        }
    }

    private static void handleGuideDismissed(final DialogInterface dialog) {
    }

    private final void showVoicePrintHint(Context _context) {
        Resources resources = _context.getResources();
        String string = resources.getString(R.string.conversation_hint_voice_print);
        Toast.makeText(_context, string, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * True only when the config is enabled, the headset is absent and ConversationManager reports
     * denoise enabled. For example, config "1", no headset and denoise on gives true; connecting a
     * headset gives false.
     */
    public static boolean shouldShowVoicePrintGuide() {
        boolean result = false;
        boolean configEnabled = isVpnrConfigEnabled();
        if (configEnabled) {
            boolean vpnrEnabled = isVpnrEnabled();
            if (!vpnrEnabled) {
                boolean denoiseEnabled = ConversationManager.isDenoiseEnabled();
                return denoiseEnabled;
            }
        }
        return result;
    }

    /**
     * Launches only when the guide dialog was shown and the config is off. FLAG_ACTIVITY_NEW_TASK
     * is required when the context is not an activity.
     */
    public static void pullUpVoicePrintGuide(Context _context) {
        Throwable err;
        try {
            boolean vpnrConfigEnabled = isVpnrConfigEnabled();
            if (guideShown && !vpnrConfigEnabled) {
                Intent launchIntent = new Intent();
                launchIntent.setComponent(new ComponentName("com.miui.misound", "com.miui.misound.voiceprintrecording.VoiceprintDialogActivity"));
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(launchIntent);
            }
            String message = "voice print guide : " + guideShown + "  and " + !vpnrConfigEnabled;
            Log.i(tag, message);
            // Cleared after every call that reaches this line, so one guide showing leads to at
            // most one launch. If startActivity throws, this line is skipped and the flag stays
            // set for the next call.
            guideShown = false;
            err = null;
        } catch (Throwable throwable) {
            err = throwable;
        }
        // The exception is kept in err and logged after the try block, so no failure propagates to
        // the caller.
        if (err != null) {
            String message = "pullUpVoicePrintRecordGuide fail " + err;
            Log.e(tag, message);
        }
    }

    public static void showVoicePrintConfirmDialog(Context context, VoicePrintCallback _listener) {
        AlertDialog dlg = new AlertDialog.Builder(context, R.style.voice_change_dialog_builder_theme)
                .setTitle(context.getResources().getString(R.string.conversation_confirm_voice_sensitivity))
                .setMessage(context.getResources().getString(R.string.conversation_confirm_voice_print_guide_default))
                .setNegativeButton(context.getResources().getString(R.string.conversation_no), new DeclineClickListener(_listener))
                .setPositiveButton(context.getResources().getString(R.string.conversation_yes), new ConfirmClickListener(_listener))
                .create();
        // Not cancelable, so the user can only leave the dialog through the yes or no button, and
        // the callback always gets an answer.
        dlg.setCancelable(false);
        dlg.setOnDismissListener(new DialogDismissListener());
        Window dialogWindow = dlg.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setType(2003);
            dlg.show();
            NotchUtils.setLayoutNotchFlag(dlg.getWindow());
            TextView txtView = dlg.getMessageView();
            if (txtView != null) {
                // Centers the message text once the dialog is shown and its message view exists.
                txtView.setGravity(Gravity.CENTER);
                txtView.setTextAlignment(4);
            }
        }
    }

    /**
     * The dialog and which arguments are unused; the result is always false.
     */
    private static void declineVoicePrint(VoicePrintCallback _listener, final DialogInterface dialog, final int which) {
        _listener.onChoice(false);
    }

    /**
     * The dialog and which arguments are unused; the result is always true.
     */
    private static void confirmVoicePrint(VoicePrintCallback _listener, final DialogInterface dialog, final int which) {
        _listener.onChoice(true);
    }

    private static void handleDialogDismissed(final DialogInterface dialog) {
    }

    /**
     * Unlike pullUpVoicePrintGuide, this adds no FLAG_ACTIVITY_NEW_TASK. Failures such as
     * ActivityNotFoundException are caught and only logged.
     */
    public static void startVoicePrintManageActivity(Context _context) {
        Throwable err;
        try {
            Intent launchIntent = new Intent();
            launchIntent.setComponent(new ComponentName("com.miui.misound", "com.miui.misound.voiceprintrecording.VoiceprintManageActivity"));
            _context.startActivity(launchIntent);
            err = null;
        } catch (Throwable throwable) {
            err = throwable;
        }
        if (err != null) {
            String message = "startVoicePrintRecordActivity fail " + err;
            Log.e(tag, message);
        }
    }

    static {
        instance = new DenoiseSupport();
        tag = "ConversationBoxVoicePrintManager";
        vpnrSupported = LazyKt.lazy(new VoicePrintSupportSupplier());
    }

    /**
     * Receives true for the yes button and false for the no button.
     */
    public interface VoicePrintCallback {
        void onChoice(boolean confirmed);
    }
}
