/*
 * Static helpers that decide whether the game macro feature may be used and that start, stop and
 * signal the separate macro app. Eligibility is layered: isMacroAllowed checks the build and the
 * feature support, canUseMacroFor adds the hardware, per-game and tablet checks, and
 * startMacroService adds a global config switch and a per-game size check. A toast counter is kept
 * in app settings as "count#millis"; updateToastCount writes it and shouldShowToast reads it.
 */
package app.macro;

import android.os.UserHandle;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;
import android.util.Log;

import app.settings.AppSettingsPrefs;

import config.ConfigPrefs;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;

import privitor.PriviTorManager;

import miui.os.Build;

import melveNo.TaskScheduler;

public abstract class MacroUtil {
    /**
     * 259200000 ms is 3 days (3 × 24 × 60 × 60 × 1000), the least time between two toasts.
     */
    private static long TOAST_INTERVAL_MS = 259200000;

    /**
     * Shows the toast at most twice: "1#T" allows it again only once more than 3 days have passed
     * since T, and "2#T" always returns false. Any parse error, such as a value with no "#",
     * counts as show.
     */
    public static boolean shouldShowToast() {
        try {
            String value = AppSettingsPrefs.getString("key_macro_toast", "");
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            String[] strings = value.split("#");
            // A value made only of "#" splits into zero parts, so it is treated like no record.
            if (strings.length == 0) {
                return true;
            }
            if (Integer.parseInt(strings[0]) >= 2) {
                return false;
            }
            if (System.currentTimeMillis() - Long.parseLong(strings[1]) <= TOAST_INTERVAL_MS) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isMacroEnabled() {
        return isMacroAllowed(true);
    }

    public static boolean canUseMacro(Context context, String packageName) {
        return canUseMacroFor(context, packageName, true);
    }

    public static boolean canUseMacroFor(Context cx, String gamePkg, boolean checkInstalled) {
        // Returns false only when the hardware is supported and the device is blacklisted; in
        // every other case the result depends on the checks on the next line.
        if (!HardwareSupportUtils.isHardwareSupported() || !HardwareSupportUtils.isBlacklisted(cx)) {
            // Also needs the macro feature allowed, the game not on the unsupported list, and a
            // tablet screen; if any one fails the answer is false.
            return isMacroAllowed(checkInstalled) && !LocalConfigReader.isUnsupportMacroApp(gamePkg) && ScreenUtils.isTablet(cx);
        }
        return false;
    }

    public static boolean shouldShowMacroEntry(Context ctx, String gamePkg, boolean editMode) {
        // Passes checkInstalled as false, so the entry may be shown even when the macro app is not
        // installed; null inputs and edit mode hide it.
        if (ctx == null || gamePkg == null || !canUseMacroFor(ctx, gamePkg, false)) {
            return false;
        }
        if (editMode) {
            return false;
        }
        return true;
    }

    public static boolean isMacroAllowed(boolean checkInstalled) {
        // International builds never allow macros, whatever the support check says.
        boolean supported = !Build.IS_INTERNATIONAL_BUILD && AppSupportUtils.isMacroSupported();
        if (!checkInstalled) {
            return supported;
        }
        // When checkInstalled is true, the macro app itself must also be present.
        return supported && LocalConfigReader.isMacroAppInstalled();
    }

    public static void startMacroService(Context context, String packageName, int type, boolean clickIcon) {
        // The global config switch is checked before anything else; when it is off the call does
        // nothing.
        if (!ConfigPrefs.isEnabled(Application.getInstance())) {
            return;
        }
        if (canUseMacro(context, packageName)) {
            // A game whose size info has its ratio set is skipped with an info log and the service
            // is not started.
            if (PriviTorManager.getGameSizeInfo(packageName, UserHandle.myUserId()).isRatioSet()) {
                Log.i("MacroUtil", "startMacroService: invalid");
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName("com.xiaomi.macro", "com.xiaomi.macro.MainService");
                // The service gets the game package and whether the start came from an icon click.
                intent.putExtra("clickIcon", clickIcon);
                intent.putExtra("gamePackage", packageName);
                // API 26 and up use startForegroundService. Older releases call startService directly.
                if (VERSION.SDK_INT >= VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                Log.e("MacroUtil", "startMacroService error");
            }
        }
    }

    public static void stopMacroService(Context context) {
        // Stopping is gated only by isMacroEnabled, not by any per-game or config check.
        if (!isMacroEnabled()) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("com.xiaomi.macro", "com.xiaomi.macro.MainService");
            context.stopService(intent);
        } catch (Exception e) {
            Log.e("MacroUtil", "stopMacroService error");
        }
    }

    public static void postCloseMacro() {
        // Runs the close off the calling thread via the light scheduler, so the provider insert
        // below does not block the caller.
        TaskScheduler.getInstance().runLight(new MacroCloseTask());
    }

    public static void closeMacro() {
        notifyMacroStatusChanged();
    }

    private static void notifyMacroStatusChanged() {
        try {
            // With the macro app absent there is no provider to notify, so this logs and returns.
            if (!LocalConfigReader.isMacroAppInstalled()) {
                Log.i("MacroUtil", "can't find MACRO");
                return;
            }
            // Uses the application context, so callers need not supply a Context.
            Context cxt = Application.getInstance().getApplicationContext();
            ContentValues values = new ContentValues();
            values.put("game_macro_change", 1);
            // The insert of game_macro_change = 1 is how the macro app learns its status changed;
            // failures are only logged.
            cxt.getContentResolver().insert(Uri.parse("content://com.xiaomi.macro.MacroStatusProvider/game_macro_change"), values);
        } catch (Exception e) {
            Log.e("MacroUtil", "close macro error", e);
        }
    }

    public static void updateToastCount() {
        String[] strings;
        String value = AppSettingsPrefs.getString("key_macro_toast", "");
        // The first record is "1#" plus the current time, e.g. "1#1000" at 1000 ms.
        if (TextUtils.isEmpty(value)) {
            StringBuilder sb = new StringBuilder();
            sb.append("1#");
            sb.append(System.currentTimeMillis());
            AppSettingsPrefs.putString("key_macro_toast", sb.toString());
            return;
        }
        try {
            strings = value.split("#");
            StringBuilder sb2 = new StringBuilder();
            // Increments the stored count and stamps the current time, so "1#1000" becomes
            // "2#<now>", after which shouldShowToast returns false.
            sb2.append(Integer.parseInt(strings[0]) + 1);
            sb2.append("#");
            sb2.append(System.currentTimeMillis());
            AppSettingsPrefs.putString("key_macro_toast", sb2.toString());
        } catch (Exception e) {
            Log.e("MacroUtil", "setShowToast error", e);
        }
    }
}
