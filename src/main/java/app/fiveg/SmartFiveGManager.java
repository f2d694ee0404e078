/*
 * Tells the phone process when a game session starts or ends so it can apply smart 5G behaviour,
 * by sending it a broadcast. updateObserver is the entry point: it returns at once unless
 * telephony supports game 5G optimization, the user's 5G is on and the game 5G setting is on. It
 * then folds the caller's gaming flag together with several booster settings and the guide state.
 * If a game is starting but smart 5G is not yet supported, it registers a content observer on a
 * remote preference URI and waits; the observer later sends "gaming" once that preference changes.
 * In every other case it broadcasts the combined state and unregisters any observer. The static
 * lastNotified and observer fields are shared by all callers.
 */
package app.fiveg;

import app.guide.Guide;
import com.miui.soltezo.utils.AppSupportUtils;
import app.zenneto.ZenneToManager;

import reflect.ReflectChain;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import booster.BoosterSettings;

import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.securitycenter.Application;

public abstract class SmartFiveGManager {
    private static final String TAG = "SmartFiveGManager";
    /**
     * Last game state that was broadcast. It starts false, so a first call reporting "not gaming"
     * sends nothing.
     */
    private static boolean lastNotified;
    /**
     * Single shared observer. It is created on demand and set back to null when unregistered.
     */
    private static FiveGStatusObserver observer;

    private static class FiveGStatusObserver extends ContentObserver {
        public FiveGStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Context context = Application.getInstance();
            // Reacts only while gb_boosting reads 1. Because 1 is also the default, a missing
            // setting counts as boosting.
            if (GameSettingsUtils.getSettingInt(context.getContentResolver(), "gb_boosting", 1, -2) == 1) {
                Log.i(TAG, "onChange: status " + SmartFiveGManager.isSupported());
                if (SmartFiveGManager.isSupported()) {
                    // The observer only ever reports a game start. A repeat change does not send a
                    // second broadcast while lastNotified is already true.
                    SmartFiveGManager.notifyGameState(context, true);
                }
            }
        }
    }

    static void notifyGameState(Context context, boolean inGaming) {
        broadcastFiveGState(context, inGaming);
    }

    public static boolean isSupported() {
        return BoosterSettings.isFiveGSupported();
    }

    private static boolean isTelephonyGameSupported() {
        // Reflection: gets the telephony manager from its static getDefault, then calls the
        // instance query on it.
        return ReflectChain.ReflectBuilder.forClass("miui.telephony.TelephonyManager")
                .callStatic("getDefault", null)
                .asTarget()
                .call("isGameFiveGOptimizeSupported", null)
                .asBoolean();
    }

    /**
     * All three checks must pass. They short-circuit, so the later reflection and settings reads
     * are skipped once one check fails.
     */
    public static boolean isFiveGAvailable() {
        return isTelephonyGameSupported()
                && isUserFiveGEnabled()
                && BoosterSettings.isFiveGGameEnabled();
    }

    private static boolean isUserFiveGEnabled() {
        return ReflectChain.ReflectBuilder.forClass("miui.telephony.TelephonyManager")
                .callStatic("getDefault", null)
                .asTarget()
                .call("isUserFiveGEnabled", null)
                .asBoolean();
    }

    private static void broadcastFiveGState(Context context, boolean inGaming) {
        Log.i(TAG, "notifyTeleState: " + inGaming);
        // Skips duplicates. For example, true, true, false sends two broadcasts: true and then
        // false.
        if (inGaming != lastNotified) {
            lastNotified = inGaming;
            Intent intent = new Intent("com.miui.securitycenter.intent.action.SMART_5G");
            intent.putExtra("game_status", inGaming);
            // Carries the support flag as it reads at the moment of sending.
            intent.putExtra("smart_five_g_status", isSupported());
            // Limits delivery to the phone package.
            intent.setPackage("com.android.phone");
            context.sendBroadcast(intent);
        }
    }

    public static void updateObserver(Context context, boolean inGaming) {
        try {
            // This early return also leaves an existing observer as it is.
            if (!isFiveGAvailable()) {
                return;
            }

            // The game counts as not gaming while ZenneTo is enabled and the AppSupportUtils
            // feature is off.
            boolean shoulderEnabled = ZenneToManager.getInstance().isEnabled() && !AppSupportUtils.isFeatureEnabled();
            // For example, inGaming true with auto-switch off gives false, and the call falls
            // through to broadcast false.
            boolean inGaming2 = inGaming && BoosterSettings.isSmartFiveGEnabled() && BoosterSettings.isAutoSwitchEnabled() && !shoulderEnabled && !Guide.shouldShowAnyGuide();

            if (inGaming2) {
                BoosterSettings.onFiveGGameStart();
                if (!isSupported()) {
                    // Wait for the smart 5G preference to change before notifying
                    if (observer == null) {
                        // The main-looper handler makes onChange run on the main thread.
                        observer = new FiveGStatusObserver(new Handler(Looper.getMainLooper()));
                    }

                    Uri uri = Uri.withAppendedPath(Uri.parse("content://com.miui.securitycenter.remoteprovider"), "pref_smart_five_g");
                    // Returns without broadcasting. The game-start broadcast is left to the
                    // observer.
                    context.getContentResolver().registerContentObserver(uri, false, observer);
                    return;
                }
            }

            // This path runs when not gaming or already supported, and the combined inGaming2 value
            // is what gets sent.
            if (isSupported()) {
                // For example, when a game ends after a true broadcast, this sends false and
                // lastNotified becomes false.
                broadcastFiveGState(context, inGaming2);
            }
            if (observer != null) {
                // Clearing the field lets the next wait build a fresh observer.
                context.getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
        } catch (Exception e) {
        }
    }

    public static void setFiveGSwitch(boolean enabled) {
        BoosterSettings.saveFiveGSwitch(enabled);
    }
}
