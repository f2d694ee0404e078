/*
 * Decides whether a posted notification should pop up as a floating bubble, through one shared
 * instance. The constructor caches device state: a broadcast receiver tracks the control-center
 * gesture flag, two settings observers keep the zen-mode and bubble-switch flags current, and
 * heads-up enablement and system services are read once. shouldHeadUp first rejects on cheap
 * cached flags, the app allow list, full-screen intents, the lock screen and an expanded control
 * center. It then requires both shouldHeadUpByGoogle, which mirrors the platform's heads-up gates,
 * and shouldHeadUpByMiui, which applies do-not-disturb, game-mode, float-permission, progress and
 * barrage checks. Several hidden platform constants and methods are reached by reflection.
 */
package com.miui.bubbles.utils;

import android.app.DreamManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.miui.bubbles.controller.MiuiBarrageController;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.bubbles.settings.GlobalSettings;
import com.miui.bubbles.settings.SecureSettings;
import com.miui.common.FeatureUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.DeviceTypeUtils;

import flags.DebugFlags;
import reflect.ReflectionUtils;

public class BubbleUpManager {
    private static final String GAME_MODE = "gb_notification";
    private static final String MIUI_MIRROR_DND_MODE = "miui_mirror_dnd_mode";
    private static final String TAG = "HeadUpManager";
    private static BubbleUpManager sInstance;

    /**
     * Computed once in the constructor, so changes to the debug flag or to feature support after
     * the instance exists are not seen.
     */
    private final boolean isBubbleNotificationSupport;
    private boolean isBubbleSwitchOpen;
    /**
     * Seeded from miui_fsgesture_state and then updated by the fsgesture broadcast; while true,
     * shouldHeadUp rejects every notification.
     */
    private boolean isControlCenterExpand;
    /**
     * True whenever the global zen-mode value differs from ZEN_MODE_OFF; mZenModeSettings keeps it
     * current.
     */
    private boolean isZenMode;
    private final BroadcastReceiver mBroadcastReceiver;
    private final BubblesSettings mBubblesSettings;
    private ContentResolver mContentResolver;
    private final Context mContext;
    private SecureSettings mBubbleSwitchSettings;
    private DreamManager mDreamManager;
    private KeyguardManager mKeyguardManager;
    private MiuiBarrageController mMiuiBarrageController;
    private PowerManager mPowerManager;
    /**
     * Read once in the constructor; unlike zen mode, no observer updates it afterwards.
     */
    private boolean mUseHeadsUp;
    private GlobalSettings mZenModeSettings;

    /**
     * Static accessors for the cached flags, used by the broadcast receiver and the settings
     * observers built in the constructor.
     */
    static boolean getBubbleSwitchOpen(BubbleUpManager manager) {
        return manager.isBubbleSwitchOpen;
    }

    static boolean getZenMode(BubbleUpManager manager) {
        return manager.isZenMode;
    }

    static BubblesSettings getBubblesSettings(BubbleUpManager manager) {
        return manager.mBubblesSettings;
    }

    static void setBubbleSwitchOpen(BubbleUpManager manager, boolean isBubbleSwitchOpen) {
        manager.isBubbleSwitchOpen = isBubbleSwitchOpen;
    }

    static void setControlCenterExpand(BubbleUpManager manager, boolean isControlCenterExpand) {
        manager.isControlCenterExpand = isControlCenterExpand;
    }

    static void setZenMode(BubbleUpManager manager, boolean isZenMode) {
        manager.isZenMode = isZenMode;
    }

    /**
     * Every step after the support and switch checks runs inside one try block whose exceptions
     * are swallowed, so a failure partway leaves the later fields at null or false; for example a
     * null mPowerManager or a false mUseHeadsUp makes shouldHeadUpByGoogle return false.
     */
    private BubbleUpManager(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the isEnter extra counts as leaving, which clears the flag.
                BubbleUpManager.setControlCenterExpand(BubbleUpManager.this, intent.getBooleanExtra("isEnter", false));
            }
        };
        this.mBroadcastReceiver = receiver;
        this.mContext = context;
        this.mContentResolver = context.getContentResolver();
        BubblesSettings instance = BubblesSettings.getInstance(this.mContext);
        this.mBubblesSettings = instance;
        this.isBubbleNotificationSupport = isSupportBubbleUpNotification();
        this.isBubbleSwitchOpen = instance.isBubbleNotificationSwitchOpen();
        try {
            // Hidden Settings.Global and Context constants are read by reflection
            Class globalClass = Class.forName("android.provider.Settings$Global");
            Class contextClass = Class.forName("android.content.Context");
            int headsUpOff = ((Integer) ReflectionUtils.getStaticField(globalClass, "HEADS_UP_OFF")).intValue();
            ContentResolver contentResolver = this.mContentResolver;
            String headsUpKey = (String) ReflectionUtils.getStaticField(globalClass, "HEADS_UP_NOTIFICATIONS_ENABLED");
            // When the setting is absent the default is HEADS_UP_OFF itself, so heads-up counts as
            // enabled only if some other value is stored.
            this.mUseHeadsUp = headsUpOff != Settings.Global.getInt(contentResolver, headsUpKey, ((Integer) ReflectionUtils.getStaticField(globalClass, "HEADS_UP_OFF")).intValue());
            this.mDreamManager = (DreamManager) this.mContext.getSystemService((String) ReflectionUtils.getStaticField(contextClass, "DREAM_SERVICE"));
            this.mPowerManager = (PowerManager) this.mContext.getSystemService("power");
            this.mKeyguardManager = (KeyguardManager) this.mContext.getSystemService("keyguard");
            this.mMiuiBarrageController = new MiuiBarrageController(this.mContext);
            boolean controlCenterExpand = false;
            // Only the exact value 1 means the control center is expanded at start; any other
            // value, including an unset one, gives false.
            if (Settings.Global.getInt(this.mContentResolver, "miui_fsgesture_state", 0) == 1) {
                controlCenterExpand = true;
            }
            this.isControlCenterExpand = controlCenterExpand;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.systemui.fsgesture");
            ReceiverUtils.registerReceiver(this.mContext, receiver, intentFilter, 2);
            this.mZenModeSettings = new GlobalSettings(this.mContext, null, (String) ReflectionUtils.getStaticField(globalClass, "ZEN_MODE")) {
                @Override
                protected void onSettingChanged(int i) {
                    try {
                        // If ZEN_MODE_OFF can't be read, isZenMode keeps its previous value, but
                        // that value is still logged below.
                        BubbleUpManager.setZenMode(BubbleUpManager.this, i != ((Integer) ReflectionUtils.getStaticField(globalClass, "ZEN_MODE_OFF")).intValue());
                    } catch (Exception unused) {
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("onSettingChanged: isZenMode=");
                    sb.append(BubbleUpManager.getZenMode(BubbleUpManager.this));
                    Log.i("HeadUpManager", sb.toString());
                }
            };
            this.mBubbleSwitchSettings = new SecureSettings(this.mContext, null, "miui_bubbles_notification_switch") {
                @Override
                protected void onSettingChanged(int i) {
                    // The callback ignores the raw value i and re-reads the switch through
                    // BubblesSettings, so startup and change paths interpret the stored value the
                    // same way.
                    BubbleUpManager.setBubbleSwitchOpen(BubbleUpManager.this, BubbleUpManager.getBubblesSettings(BubbleUpManager.this).isBubbleNotificationSwitchOpen());
                    StringBuilder sb = new StringBuilder();
                    sb.append("onSettingChanged: isBubbleSwitchOpen=");
                    sb.append(BubbleUpManager.getBubbleSwitchOpen(BubbleUpManager.this));
                    Log.i("HeadUpManager", sb.toString());
                }
            };
            // Listening starts only after both observers are built; isZenMode is seeded from the
            // current setting before the first change callback fires.
            int zenModeOff = ((Integer) ReflectionUtils.getStaticField(globalClass, "ZEN_MODE_OFF")).intValue();
            this.isZenMode = Settings.Global.getInt(this.mContentResolver, (String) ReflectionUtils.getStaticField(globalClass, "ZEN_MODE"), zenModeOff) != zenModeOff;
            this.mZenModeSettings.setListening(true);
            this.mBubbleSwitchSettings.setListening(true);
        } catch (Exception unused) {
        }
    }

    /**
     * Ungrouped notifications may always alert; for grouped ones the hidden
     * suppressAlertingDueToGrouping method decides, and any reflection failure falls back to
     * allowing the alert.
     */
    private boolean canAlertCommon(StatusBarNotification statusBarNotification) {
        try {
            if (statusBarNotification.getNotification().getGroup() == null) {
                return true;
            }
            if (!((Boolean) ReflectionUtils.invokeMethod(statusBarNotification.getNotification(), "suppressAlertingDueToGrouping", null)).booleanValue()) {
                return true;
            }
            Log.d("HeadUpManager", "No alerting: suppressed due to group alert behavior");
            return false;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * Synchronized on the class so concurrent first calls build a single instance; the first
     * caller's context is kept and contexts passed later are ignored.
     */
    public static BubbleUpManager getInstance(Context context) {
        BubbleUpManager instance;
        synchronized (BubbleUpManager.class) {
            if (sInstance == null) {
                sInstance = new BubbleUpManager(context);
            }
            instance = sInstance;
        }
        return instance;
    }

    /**
     * A notification counts as showing progress when it has a nonzero progress maximum or is
     * indeterminate: max 100 gives true, while max 0 with indeterminate false gives false, and
     * missing extras read as 0 and false.
     */
    public static boolean hasProgressbar(StatusBarNotification statusBarNotification) {
        BaseBundle bundle = statusBarNotification.getNotification().extras;
        boolean hasProgress = true;
        int progressMax = bundle.getInt("android.progressMax", 0);
        boolean indeterminate = bundle.getBoolean("android.progressIndeterminate");
        if (progressMax == 0 && !indeterminate) {
            hasProgress = false;
        }
        return hasProgress;
    }

    /**
     * Runtime exceptions from the reflective call propagate out through shouldHeadUp to its
     * caller; checked failures are printed and treated as not a bubble.
     */
    private boolean isBubbleNotification(Notification notification) {
        if (notification == null) {
            return false;
        }
        try {
            return ((Boolean) ReflectionUtils.callObjectMethod(notification, Boolean.TYPE, "isBubbleNotification", (Object[]) null)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception from the reflective call reaches the caller; shouldHeadUpByGoogle catches it
     * and treats the device as not dreaming.
     */
    private boolean isDreaming() {
        return ((Boolean) ReflectionUtils.callObjectMethod(this.mDreamManager, Boolean.TYPE, "isDreaming", (Object[]) null)).booleanValue();
    }

    /**
     * Passes both the package and the user of the notification, so the allow list is checked per
     * user.
     */
    private boolean isEnableBubbleNotification(StatusBarNotification statusBarNotification) {
        return this.mBubblesSettings.isSbnBelongToActiveBubbleApp(statusBarNotification.getPackageName(), statusBarNotification.getUserId());
    }

    /**
     * An explicit miui.enableFloat extra takes priority, and a non-boolean value stored there
     * reads as true; otherwise the hidden extraNotification object is asked, and a failure there
     * means no float.
     */
    private static boolean isEnableFloat(Notification notification) {
        if (notification.extras.containsKey("miui.enableFloat")) {
            return notification.extras.getBoolean("miui.enableFloat", true);
        }
        try {
            return ((Boolean) ReflectionUtils.callObjectMethod(ReflectionUtils.getObjectField(notification, "extraNotification"), Boolean.TYPE, "isEnableFloat", (Object[]) null)).booleanValue();
        } catch (Exception e) {
            Log.e("HeadUpManager", "isEnableFloat: ", e);
            return false;
        }
    }

    /**
     * The game-mode setting defaults to 1, so game-mode DND counts as enabled only when 0 is
     * stored for that user.
     */
    private static boolean isGameModeDNDEnabled(Context context, int i) {
        return DeviceTypeUtils.getSecureIntForUser(context.getContentResolver(), GAME_MODE, 1, i) == 0;
    }

    /**
     * Defaults to 0, so mirror DND is on only when a nonzero value is stored for that user.
     */
    private static boolean isMiuiMirrorDndModeEnabled(Context context, int i) {
        return DeviceTypeUtils.getSecureIntForUser(context.getContentResolver(), MIUI_MIRROR_DND_MODE, 0, i) != 0;
    }

    /**
     * All four conditions must hold: the debug switch off, API level S or later, feature support,
     * and pinned freeform support, the last of which reads false on builds lacking that method.
     */
    public static boolean isSupportBubbleUpNotification() {
        return !DebugFlags.DISABLE_BUBBLE_UP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && FeatureUtils.isSupported()
                && MiuiFreeFormManagerWrapper.isSupportPin();
    }

    /**
     * Mirrors the platform's heads-up gates in order: heads-up enabled globally, group alert
     * behavior, not a platform bubble, importance at least IMPORTANCE_HIGH (4), and the screen
     * interactive and not dreaming.
     */
    private boolean shouldHeadUpByGoogle(StatusBarNotification statusBarNotification, NotificationListenerService.Ranking ranking) {
        if (!this.mUseHeadsUp || !canAlertCommon(statusBarNotification)) {
            return false;
        }
        if (isBubbleNotification(statusBarNotification.getNotification())) {
            Log.i("HeadUpManager", "shouldHeadUp: google bubbles");
            return false;
        } else if (ranking.getImportance() < 4) {
            return false;
        } else {
            boolean dreaming;
            try {
                dreaming = isDreaming();
            } catch (Exception e) {
                Log.e("HeadUpManager", "Failed to query dream manager.", e);
                dreaming = false;
            }
            if (this.mPowerManager == null || !this.mPowerManager.isInteractive() || dreaming) {
                return false;
            }
            return true;
        }
    }

    /**
     * Checks run from device-wide to per-notification: cached zen mode, mirror DND and game-mode
     * DND for the current user, then the float permission, a progress bar and barrage display in a
     * game scene; the first match rejects with a log line.
     */
    private boolean shouldHeadUpByMiui(StatusBarNotification statusBarNotification) {
        if (this.isZenMode) {
            return false;
        }
        if (isMiuiMirrorDndModeEnabled(this.mContext, UserUtils.getCurrentUserId())) {
            Log.i("HeadUpManager", "miui bubbles: mirror dnd mode");
            return false;
        }
        MiuiBarrageController miuiBarrageController = this.mMiuiBarrageController;
        // Game-mode DND applies only while the barrage controller reports game mode; a null
        // controller skips both game-related checks.
        if (miuiBarrageController != null && miuiBarrageController.isInGameMode() && isGameModeDNDEnabled(this.mContext, UserUtils.getCurrentUserId())) {
            Log.i("HeadUpManager", "Game mode DND");
            return false;
        } else if (!isEnableFloat(statusBarNotification.getNotification())) {
            Log.i("HeadUpManager", "miui bubbles, require miui permission");
            return false;
        } else if (hasProgressbar(statusBarNotification)) {
            Log.i("HeadUpManager", "miui bubbles, has progress");
            return false;
        } else {
            MiuiBarrageController miuiBarrageController2 = this.mMiuiBarrageController;
            if (miuiBarrageController2 != null && miuiBarrageController2.isShowBarrageInGameScene(statusBarNotification)) {
                Log.d("HeadUpManager", "No float notification for barrage in game scene");
                return false;
            }
        }
        return true;
    }

    /**
     * Passes null instead of a notification, asking the controller about the game scene without a
     * specific notification.
     */
    public boolean isShowBarrageInGameScene() {
        MiuiBarrageController miuiBarrageController = this.mMiuiBarrageController;
        return miuiBarrageController != null && miuiBarrageController.isShowBarrageInGameScene(null);
    }

    /**
     * Cached and cheap checks come first so the ranking lookup and reflective calls run only for
     * notifications that pass them.
     */
    public boolean shouldHeadUp(StatusBarNotification statusBarNotification, NotificationListenerService.RankingMap rankingMap) {
        if (statusBarNotification == null) {
            return false;
        }
        if (!this.isBubbleNotificationSupport) {
            return false;
        }
        if (!this.isBubbleSwitchOpen) {
            return false;
        }
        if (!isEnableBubbleNotification(statusBarNotification)) {
            return false;
        }
        if (statusBarNotification.getNotification().fullScreenIntent != null) {
            return false;
        }
        KeyguardManager keyguardManager = this.mKeyguardManager;
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return false;
        }
        if (this.isControlCenterExpand) {
            return false;
        }
        // getRanking fills this fresh Ranking in place for the notification's key.
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        rankingMap.getRanking(statusBarNotification.getKey(), ranking);
        // Both gates must pass; shouldHeadUpByMiui runs only when shouldHeadUpByGoogle returns
        // true.
        if (shouldHeadUpByGoogle(statusBarNotification, ranking)) {
            return shouldHeadUpByMiui(statusBarNotification);
        }
        return false;
    }
}
