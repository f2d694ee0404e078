/*
 * Gates a per-game aspect-ratio feature and pushes the game size list to
 * android.sizecompat.MiuiSizeCompatManager through a reflective setMiuiPriviTorList call.
 * isSizeCompatSupported guards nearly everything, based on two read-only system properties and the
 * device. shouldApplyRatio, isRatioAllowed and isPriviTorEnabled then consult the built-in and
 * stored package lists. When a game's size setting changes, a snapshot under
 * "old_gs_<package>_<user>" is compared with it, and a difference shows a restart dialog whose
 * listener either restarts the game or restores the snapshot.
 */
package privitor;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.NotchUtils;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.model.AppItem;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.FeatureGate;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.AppSettingsPrefs;
import gamemode.GameModeConfig;
import gamemode.GameModeConstants;
import collection.CollectionUtils2;
import flags.DebugFlags;
import reflect.ReflectionUtils;

/**
 * Static helpers that decide whether a game gets the size-compat aspect ratio and push per-game
 * size settings to the system through reflection. All state here is static and shared across the
 * process.
 */
public abstract class PriviTorManager {

    private static final String TAG = "PriviTorManager";

    /**
     * Built-in packages that get the default ratio, consulted only while the stored ratio list is
     * empty.
     */
    private static List whitelistPackages = new ArrayList();
    /**
     * Filled lazily from storage the first time they are read empty. Saving a new list does not
     * refresh one that already holds entries.
     */
    private static List ratioPackages = new ArrayList();
    private static List specialPackages = new ArrayList();
    /**
     * isRatioAllowed loads this from the stored no-ratio list while it is empty; saveNoRatioList
     * doesn't refresh it once it has entries.
     */
    private static List noRatioPackages = new ArrayList();

    private static final String KEY_OLD_GAME_SIZE_PREFIX = "old_gs_";
    /**
     * Stored package list read by getRatioList and written by saveRatioList.
     */
    private static final String KEY_GAME_SIZE_RATIO = "key_gamesize_ratio";
    /**
     * Stored package list behind getNoRatioList and saveNoRatioList.
     */
    private static final String KEY_GAME_SIZE_NO_RATIO = "key_gamesize_no_ratio";

    /**
     * Analytics key for the restart dialog's exposure; the two keys below are its button clicks.
     */
    private static final String RESTART_POP_SHOW = "restart_popup";
    private static final String CLICK_RESTART_BUTTON = "click_restart";
    private static final String CLICK_CANCEL_BUTTON = "click_cancel";

    /**
     * Values sent with the restart click: pro_center when the new setting has a ratio, fill when
     * it doesn't.
     */
    private static final String VALUE_FILL = "fill";
    private static final String VALUE_PRO_CENTER = "pro_center";

    /**
     * One shared receiver instance, so every registration uses the same object.
     */
    private static final BroadcastReceiver userSwitchReceiver = new UserSwitchReceiver();

    static {
        // Filled once when the class loads; nothing in this class removes entries.
        whitelistPackages.add("com.tencent.tmgp.sgame");
        whitelistPackages.add("com.dw.yqlcf.mi");
        whitelistPackages.add("com.tencent.tmgp.cf");
        whitelistPackages.add("com.qqgame.hlddz");

        whitelistPackages.add("com.yzxx.jjxey.mi");
        whitelistPackages.add("com.hzfy.ddzbs.mi");
        whitelistPackages.add("com.BintangTsuraya.DXULTRAMANORB.bnn");

        specialPackages.add("com.tencent.jkchess");
    }

    public static void addRatioGame(String gamePackage) {
        // Only dismisses the package's mode-choose guide and changes no ratio list;
        // isGameRatioSupported reads whether that same guide was shown.
        TurboUtils.dismissModeChooseGuide(gamePackage);
    }

    /**
     * Builds one entry per game with center gravity and either the default or the fullscreen
     * ratio, then enables all of them in a single call. Does nothing when size compat is
     * unsupported or the list is empty.
     */
    public static void applyGameSizeList(List gameModeInfos) {
        if (!PriviTorManager.isSizeCompatSupported()) {
            return;
        }
        if (CollectionUtils2.isEmpty(gameModeInfos)) {
            return;
        }

        JSONArray jSONArray = new JSONArray();
        Iterator it = gameModeInfos.iterator();
        while (it.hasNext()) {
            // Each element must be an AppItem. The cast sits outside the try, so any other type
            // throws ClassCastException out of this method.
            AppItem gameModeInfo = (AppItem) it.next();
            JSONObject jSONObject = new JSONObject();
            try {
                String str = ((AppItem)gameModeInfo).getAppInfo().packageName;
                jSONObject.put("pkgName", str);
                jSONObject.put("gravity", GameModeConstants.gravityCenter);
                // Example: with no stored ratio list, com.tencent.tmgp.sgame gets ratioDefault
                // from the whitelist, and any unlisted package gets ratioFullscreen.
                float f = shouldApplyRatio(str) ? GameModeConstants.ratioDefault : GameModeConstants.ratioFullscreen;
                jSONObject.put("aspectRatio", f);
            } catch (Exception e) {
            }

            // An entry is added even when writing its fields threw, so it may hold only some keys.
            jSONArray.put(jSONObject);
        }
        setSizeCompatList(jSONArray.toString(), true);
    }

    // forceStopPackage is a hidden API, so it is called through reflection
    private static void forceStopPackage(Context context, String packageName) {
        // getDeclaredMethod searches only the runtime class of the service object, not its
        // superclasses.
        ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            Method matchedMethod = systemService.getClass().getDeclaredMethod("forceStopPackage", String.class);
            // setAccessible lets the call through even when the method isn't public.
            matchedMethod.setAccessible(true);
            matchedMethod.invoke(systemService, packageName);
        } catch (Exception e) {
            // Any failure, in lookup or invocation, is only logged, so restartGame still schedules
            // the relaunch.
            Log.e(TAG, "forceStopPackage InvocationTargetException error = " + e.getMessage());
        }
    }

    /**
     * The stored size of the package's game row in that user; a game with no stored row gets the
     * default (center, fullscreen: no ratio set).
     */
    public static GameModeConfig getGameSizeInfo(String packageName, int userId) {
        Application context = Application.getInstance();
        // Stays -1 when the package isn't found, and that -1 then goes into the lookup and into
        // the default config.
        int uid = -1;
        try {
            // getUid adds the user's range to the app id. Example: user 10 and app uid 10123 give
            // 10 × 100000 + 10123 = 1010123.
            uid = UserHandle.getUid(userId, context.getPackageManager().getApplicationInfo(packageName, 0).uid);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "getGameSizeInfo: not installed " + packageName);
        }
        GameModeConfig config = GameSettingsHelper.getGameModeInfo(context, packageName, uid);
        // The default ratio is stored as the string form of ratioFullscreen.
        return config != null ? config : new GameModeConfig(packageName, uid, GameModeConstants.gravityCenter, Float.toString(GameModeConstants.ratioFullscreen));
    }

    public static List getNoRatioList() {
        ArrayList defaultList = new ArrayList();
        // A fresh empty list is the default when nothing is stored.
        return AppSettingsPrefs.getStringList(KEY_GAME_SIZE_NO_RATIO, defaultList);
    }

    /**
     * Returns the snapshot taken before settings changed. When none exists, the current settings
     * become the snapshot and are returned, so the first call for a package always matches
     * getGameSizeInfo.
     */
    private static GameModeConfig getOldGameSizeInfo(String packageName, int userId) {
        String oldGameSizeKey = buildOldGameSizeKey(packageName, userId);
        // The null default tells a missing snapshot apart from a stored one.
        String value = AppSettingsPrefs.getString(oldGameSizeKey, (String) null);
        if (value == null) {
            return saveCurrentGameSizeInfo(packageName, userId);
        }
        Log.i(TAG, String.format("getOldGameSizeInfo key = %s, value = %s", oldGameSizeKey, value));
        // The snapshot's JSON holds no uid: it is the package's uid in that user.
        GameModeConfig gameModeInfo = GameModeConfig.fromJson(value, getGameSizeInfo(packageName, userId).uid);
        return gameModeInfo;
    }

    /**
     * For example, package "com.a.b" and user 10 give "old_gs_com.a.b_10".
     */
    private static String buildOldGameSizeKey(String packageName, int userId) {
        return KEY_OLD_GAME_SIZE_PREFIX + packageName + "_" + userId;
    }

    public static List getRatioList() {
        ArrayList defaultList = new ArrayList();
        return AppSettingsPrefs.getStringList(KEY_GAME_SIZE_RATIO, defaultList);
    }

    /**
     * The debug-turner and support checks run first, so unsupported devices never load the stored
     * list.
     */
    public static boolean shouldApplyRatio(String packageName) {
        boolean result = false;
        // On the turner device with debug flags on, no package gets the ratio, whatever the lists
        // hold.
        if (DebugFlags.enabled && isTurnerDevice()) {
            return false;
        }
        if(!isSizeCompatSupported()) {
            return false;
        }
        if(ratioPackages.isEmpty()) {
            // Read from storage again on every call while the stored list is empty.
            ratioPackages.addAll(getRatioList());
        }

        // the stored ratio list wins over the built-in whitelist
        result = ratioPackages.isEmpty() ? whitelistPackages.contains(packageName) : ratioPackages.contains(packageName);
        // Example: with stored list [a], a is true and every other package false, whitelisted ones
        // included. With the stored list empty, only the seven whitelisted packages are true.
        return result;
    }

    /**
     * Requires isPriviTorEnabled and the mode-choose guide's shown flag from TurboUtils;
     * addRatioGame dismisses that same guide.
     */
    public static boolean isGameRatioSupported(String packageName) {
        if (!isPriviTorEnabled(packageName)) {
            return false;
        }
        return TurboUtils.isModeChooseGuideShown(packageName);
    }

    /**
     * Returns false only when the feature gate is on and the package is on the no-ratio list.
     * Every other package is allowed.
     */
    public static boolean isRatioAllowed(String packageName) {
        if(noRatioPackages.isEmpty()) {
            // Loaded only while empty, like ratioPackages.
            noRatioPackages.addAll(getNoRatioList());
        }

        boolean flag = noRatioPackages.contains(packageName);
        // The list is loaded before the gate is checked, so it is read even while the gate is off.
        if(FeatureGate.isEnabled() && flag) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isRatioSupportedByUser(String packageName) {
        // Checks the game in front, not the given package, and then reads the given package's
        // panel guide flag, the one removeRatioGame dismisses.
        if (!isCurrentPriviTor()) {
            return false;
        }
        return TurboUtils.isPannelGuideShown(packageName);
    }

    /** The game mode (screen size) tool is offered when the game in front can use it. */
    public static boolean isGameModeSupported() {
        return isCurrentPriviTor();
    }

    public static boolean isCurrentPriviTor() {
        // Uses the package that GameTitleStore reports as current; all the checks in
        // isPriviTorEnabled still apply.
        return isPriviTorEnabled(GameTitleStore.getCurrentPackage());
    }

    /**
     * An available and open hardware feature enables compat for every package. Otherwise only the
     * turner device qualifies, and only for packages that isRatioAllowed accepts.
     */
    public static boolean isPriviTorEnabled(String packageName) {
        boolean result = false;

        // On the turner device with debug flags on, compat is off whatever the other settings are.
        if (DebugFlags.enabled && isTurnerDevice()) {
            return result;
        }
        if(!isSizeCompatSupported()) {
            return result;
        }

        // When this holds, isRatioAllowed and its list are never reached.
        if(HardwareSupportUtils.isFeatureAvailable() && !HardwareSupportUtils.isFeatureClosed(Application.getInstance())) {
            return true;
        }
        // Example: on a turner device with debug flags off and without the open hardware feature,
        // a package is enabled unless the gate is on and the package is on the no-ratio list.
        if(isTurnerDevice() && isRatioAllowed(packageName)) result = true;

        return result;
    }

    public static boolean isSizeCompatSupported() {
        // Requires the compat property set and the embedded compat property unset, then either a
        // supported device or the turner device.
        if(!isCompatEnabledProp() || isEmbeddedCompatEnabledProp()) return false;
        // Example: compat property true, embedded property false and unsupported hardware on the
        // turner device gives supported; the same values on any other device give not supported.
        if(!HardwareSupportUtils.isDeviceSupported() && !isTurnerDevice()) return false;

        return true;
    }

    private static boolean isCompatEnabledProp() {
        // An unset property reads as false, which turns the whole feature off.
        return SystemPropUtils.getBoolean("ro.config.miui_compat_enable", false);
    }

    private static boolean isEmbeddedCompatEnabledProp() {
        return SystemPropUtils.getBoolean("ro.config.miui_embedded_compat_enable", false);
    }

    public static boolean isTurnerDevice() {
        // An exact, case-sensitive match on the device name.
        return TextUtils.equals("turner", Build.DEVICE);
    }

    public static void launchGame(Context context, String packageName) {
        // Same as startLaunchIntent, reached through launchPackage.
        launchPackage(context, packageName);
    }

    private static void launchPackage(Context context, String packageName) {
        startLaunchIntent(context, packageName);
    }

    public static void onCancelButtonClick(AiHelperCardView.OnActionListener listener, DialogInterface dialog, int which) {
        handleCancelClick(listener, dialog, which);
    }

    public static void onRestartButtonClick(AiHelperCardView.OnActionListener listener, DialogInterface dialog, int which) {
        handleRestartClick(listener, dialog, which);
    }

    private static void handleCancelClick(AiHelperCardView.OnActionListener listener, DialogInterface dialog, int which) {
        // Without a listener, nothing is forwarded and no click is tracked.
        if (listener != null) {
            listener.onSelected(which);
            GameToolBox2BuryPoint.trackClick(EntryMapMaker.of(CLICK_CANCEL_BUTTON, ""));
        }
    }

    private static void handleRestartClick(AiHelperCardView.OnActionListener listener, DialogInterface dialog, int which) {
        // Unlike the cancel path, this tracks nothing; RestartDialogListener tracks the restart
        // itself.
        if (listener != null) {
            listener.onSelected(which);
        }
    }

    public static void registerUserSwitchReceiver(Context context) {
        if(context == null) {
            return;
        }

        // The action string comes from GameSettingsUtils by name, not from a constant here.
        String action = GameSettingsUtils.getIntentAction("ACTION_USER_SWITCHED");
        IntentFilter intentFilter = new IntentFilter(action);

        ReceiverUtils.registerReceiver(context, userSwitchReceiver, intentFilter, 2);
    }

    public static void removeRatioGame(String gamePackage) {
        // Only dismisses the package's panel guide, the flag that isRatioSupportedByUser reads.
        TurboUtils.dismissPannelGuide(gamePackage);
    }

    /**
     * The relaunch is posted to the main thread 300 ms after the force-stop rather than run
     * directly after it.
     */
    public static void restartGame(Context context, String packageName) {
        // Runs on the calling thread. A failed force stop is only logged, and the launch task is
        // still posted.
        forceStopPackage(context, packageName);
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).postDelayed(new PackageLaunchTask(context, packageName), 300L);
    }

    /**
     * Persists the config first, then pushes it to the system with the enable flag false.
     */
    public static void restoreGameSize(Context context, GameModeConfig gameModeConfig) {
        // Unsupported devices neither save nor push the config.
        if(!isSizeCompatSupported()) {
            return;
        }

        GameSettingsHelper.saveGameModeInfo(context, gameModeConfig);
        // Only this one config is pushed, not the whole stored list.
        setSizeCompatList(gameModeConfig.toJsonArrayString(), false);
    }

    /**
     * Reads the current setting and makes it the snapshot, replacing any earlier one.
     */
    public static GameModeConfig saveCurrentGameSizeInfo(String packageName, int userId) {
        GameModeConfig gameModeInfo = getGameSizeInfo(packageName, userId);
        // The saved config is returned unchanged, so callers get exactly what was read.
        return saveOldGameSizeInfo(gameModeInfo);
    }

    public static void saveNoRatioList(ArrayList packageList) {
        // Replaces the stored list; the in-memory noRatioPackages keeps what it already held.
        AppSettingsPrefs.putStringList(KEY_GAME_SIZE_NO_RATIO, packageList);
    }

    /**
     * Overwrites any earlier snapshot for the same package and user.
     */
    public static GameModeConfig saveOldGameSizeInfo(GameModeConfig gameModeConfig) {
        // The user comes from the uid: getUserId(1010123) is 10, giving "old_gs_<package>_10", the
        // same key getOldGameSizeInfo builds for that user.
        String oldGameSizeKey = buildOldGameSizeKey(gameModeConfig.pkgName, UserHandle.getUserId(gameModeConfig.uid));
        Log.i(TAG, String.format("setOldGameSizeInfo key = %s, gameModeInfo = %s", oldGameSizeKey, gameModeConfig));
        AppSettingsPrefs.putString(oldGameSizeKey, gameModeConfig.toJson().toString());
        return gameModeConfig;
    }

    public static void saveRatioList(ArrayList packageList) {
        // Replaces the stored list. ratioPackages keeps what it loaded, and whitelistPackages
        // stops counting once the stored list is non-empty.
        AppSettingsPrefs.putStringList(KEY_GAME_SIZE_RATIO, packageList);
    }

    // the result of the reflective call is not used; this always reports false
    private static boolean setSizeCompatList(String json, boolean isEnable) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("change gamesize: ");
            sb.append(json);
            // The pushed JSON is logged at error level before every call, whether the call
            // succeeds or not.
            Log.e(TAG, sb.toString());
            // The class is looked up by name on every call. A missing class or method, or a failed
            // call, ends up in the catch, and nothing is retried.
            ReflectionUtils.invokeStaticMethod(Class.forName("android.sizecompat.MiuiSizeCompatManager"), boolean.class, "setMiuiPriviTorList", new Class[]{String.class, boolean.class}, json, isEnable);
        } catch (Exception e) {
            Log.e(TAG, "reflect failed when set MiuiPriviTorList");
        }
        return false;
    }

    /**
     * Shows the restart dialog only when the current settings differ from the saved snapshot.
     * Returns null otherwise, or when ignored is true. One listener handles both the buttons and
     * cancel.
     */
    public static AlertDialog showGameSizeAlertIfNeeded(boolean ignored, String packageName, int userId) {
        if (ignored) {
            return null;
        }
        GameModeConfig gameModeInfo1 = getGameSizeInfo(packageName, userId);
        GameModeConfig gameModeInfo2 = getOldGameSizeInfo(packageName, userId);
        StringBuilder sb = new StringBuilder();
        sb.append("showGameSizeAlertIfNeeded gameModeInfo = ");
        sb.append(gameModeInfo1);
        Log.i(TAG, sb.toString());
        // On the first call for a package the snapshot is created from the current settings, so no
        // dialog appears.
        if (!gameModeInfo1.equals(gameModeInfo2)) {
            // The snapshot goes in as the old config and the current setting as the new one.
            RestartDialogListener restartDialogListener = new RestartDialogListener( gameModeInfo2, gameModeInfo1);
            // Shown on the application context, not an activity.
            return showRestartDialog( Application.getInstance(), restartDialogListener, restartDialogListener);
        }
        return null;
    }

    /**
     * The returned dialog is already showing, and its exposure has been tracked.
     */
    public static AlertDialog showRestartDialog(Context context, AiHelperCardView.OnActionListener listener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth)
                .setTitle(R.string.mutiwindow_restart_title)
                .setMessage(R.string.mutiwindow_restart_content)
                .setNegativeButton(R.string.cancel, new NegativeClickListener(listener))
                .setPositiveButton(R.string.mutiwindow_restart, new PositiveClickListener(listener))
                .setOnCancelListener(cancelListener);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }

        AlertDialog dialog = builder.create();
        // Set before show(), while the window is not yet attached.
        dialog.getWindow().setType(2003);
        // show() runs before the exposure is tracked, so a show that throws tracks nothing.
        dialog.show();

        GameToolBox2BuryPoint.trackExpose(EntryMapCreator.of(RESTART_POP_SHOW, ""));

        // The notch layout flag is set only after the dialog is showing.
        NotchUtils.setLayoutNotchFlag(dialog.getWindow());
        return dialog;
    }

    public static void showRestartDialogDefault(Context context, AiHelperCardView.OnActionListener listener) {
        // There is no cancel listener, so cancelling this dialog reaches no one.
        showRestartDialog(context, listener, null);
    }

    /**
     * Does nothing when the package has no launch intent. Failures to start it are printed, not
     * thrown.
     */
    public static void startLaunchIntent(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage gives null for a package that has no launcher activity or
            // isn't installed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent == null) return;

            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the stored list is empty the result is "[]".
     */
    public static String getGameSizeListJson(Context context) {
        List gameSizeList = GameSettingsHelper.getGameModeInfoList(context);
        JSONArray jSONArray = new JSONArray();

        if (!CollectionUtils2.isEmpty(gameSizeList)) {
            Iterator it = gameSizeList.iterator();
            while (it.hasNext()) {
                // Each element must be a GameModeConfig, or the cast throws.
                GameModeConfig gameModeInfo = (GameModeConfig) it.next();
                jSONArray.put(gameModeInfo.toJson());
            }
        }
        return jSONArray.toString();
    }

    /**
     * Runs only on the turner device with debug flags on. Configs with a ratio set are reset to
     * default before the list is pushed.
     */
    public static void syncTurnerGameList(Context context) {
        if (!DebugFlags.enabled || !isTurnerDevice()) {
            return;
        }
        List gameSizeInfo = GameSettingsHelper.getGameModeInfoList(context);
        JSONArray jSONArray = new JSONArray();
        if (!CollectionUtils2.isEmpty(gameSizeInfo)) {
            for (GameModeConfig gameModeConfig3 : (List<GameModeConfig>) gameSizeInfo) {
                // The reset changes the config objects the helper returned, and nothing here saves
                // them back.
                if (gameModeConfig3.isRatioSet()) {
                    gameModeConfig3.resetToDefault();
                }
                jSONArray.put(gameModeConfig3.toJson());
            }
        }
        // An empty stored list still pushes "[]" with the enable flag true.
        setSizeCompatList(jSONArray.toString(), true);
    }

    /**
     * Pushes the stored list again, for example after a user switch.
     */
    public static void syncGameSizeList(Context context) {
        // Unlike syncTurnerGameList, this pushes the configs as stored, ratios included.
        if (!PriviTorManager.isSizeCompatSupported()) {
            return;
        }
        setSizeCompatList(getGameSizeListJson(context), true);
    }

    /**
     * The handled flag stops a cancel that follows a button press from restoring a second time.
     */
    private static class RestartDialogListener implements AiHelperCardView.OnActionListener, DialogInterface.OnCancelListener {
        /**
         * The application context is taken at construction, so the listener holds no activity.
         */
        private final Context context;
        private final GameModeConfig oldGameInfo;
        private final GameModeConfig newGameInfo;
        private boolean handled;

        RestartDialogListener(GameModeConfig oldInfo, GameModeConfig newInfo) {
            this.oldGameInfo = oldInfo;
            this.newGameInfo = newInfo;
            this.context = Application.getInstance();
        }

        @Override
        public void onSelected(int which) {
            // -2 is DialogInterface.BUTTON_NEGATIVE. That button restores the old config and
            // rewrites the snapshot. Any other value restarts the game and tracks "pro_center"
            // when the new config has a ratio set, "fill" otherwise.
            if (-2 == which) {
                // The snapshot is restored and then saved again as the snapshot, so a later check
                // compares against it.
                PriviTorManager.restoreGameSize(this.context, this.oldGameInfo);
                PriviTorManager.saveOldGameSizeInfo(this.oldGameInfo);
                Log.i(TAG, "restore old game mode to " + this.oldGameInfo);
            } else {
                // Restarts by the snapshot's package name, which is the same package as in the new
                // config.
                PriviTorManager.restartGame(this.context, this.oldGameInfo.pkgName);
                Log.i(TAG, "apply new game mode and restart the game");
                // Example: a new config with its ratio set sends click_restart with pro_center.
                String trackValue = newGameInfo.isRatioSet() ? VALUE_PRO_CENTER : VALUE_FILL;
                GameToolBox2BuryPoint.trackClick(MapUtils.singletonMap(CLICK_RESTART_BUTTON,
                        trackValue));
            }
            this.handled = true;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Skipped once a button has been handled.
            if (this.handled) return;

            // Set before restoring, so a second cancel can't restore again.
            this.handled = true;
            PriviTorManager.restoreGameSize(this.context, this.oldGameInfo);
            PriviTorManager.saveOldGameSizeInfo(this.oldGameInfo);
            Log.i(TAG, "the dialog is canceled, restore old game mode to " + this.oldGameInfo);
        }
    }
}
