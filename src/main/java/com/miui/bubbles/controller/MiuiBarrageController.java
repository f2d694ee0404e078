/*
 * Keeps three booleans in sync with three secure settings for the user captured at construction:
 * the game booster flag, the enabled notification listeners list, and the game-scene barrage
 * switch. The constructor creates an observer that registers for all three URIs and then loads
 * each value through update, so the flags are filled before the constructor returns. On each
 * change, onChange matches the URI and refreshes only the corresponding field.
 * isShowBarrageInGameScene combines all three.
 */
package com.miui.bubbles.controller;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;

public class MiuiBarrageController {
    public static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    public static final String KEY_BARRAGE_GAME_SCENE_SWITCH = "gb_bullet_chat";
    private static final String KEY_GAME_BOOSTER = "gb_boosting";
    public static final String PKG_NAME_BARRAGE = "com.xiaomi.barrage";
    private static final String TAG = "MiuiBubbles.MiuiBarrageController";
    private boolean mBarragePermissionEnabled = false;
    private boolean mBarrageSwitch = false;
    private Context mContext;
    private int mCurrentUserId;
    private boolean mIsGameMode = false;
    private MiuiSettingsObserver mObserver;

    public MiuiBarrageController(Context context) {
        this.mContext = context;
        this.mCurrentUserId = UserUtils.getCurrentUserId();
        MiuiSettingsObserver miuiSettingsObserver = new MiuiSettingsObserver();
        this.mObserver = miuiSettingsObserver;
        miuiSettingsObserver.observe();
    }

    public boolean isInGameMode() {
        return this.mIsGameMode;
    }

    /**
     * The notification argument is not read. The result is true only when game mode, the switch
     * and the listener permission are all set; otherwise the three flags are logged and false is
     * returned.
     */
    public boolean isShowBarrageInGameScene(StatusBarNotification statusBarNotification) {
        if (this.mIsGameMode && this.mBarrageSwitch && this.mBarragePermissionEnabled) {
            return true;
        }
        Log.d(TAG, "gm=" + this.mIsGameMode + "\tbs=" + this.mBarrageSwitch + "\tbpe= " + this.mBarragePermissionEnabled);
        return false;
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so that thread must have one, and
     * change callbacks are delivered there.
     */
    class MiuiSettingsObserver extends ContentObserver {
        MiuiSettingsObserver() {
            super(new Handler());
        }

        /**
         * Registration happens before the initial read, so a change landing right after update
         * still triggers onChange.
         */
        void observe() {
            ReceiverUtils.registerContentObserver(mContext, Settings.Secure.getUriFor(MiuiBarrageController.KEY_GAME_BOOSTER), false, this, -1);
            ReceiverUtils.registerContentObserver(mContext, Settings.Secure.getUriFor(MiuiBarrageController.ENABLED_NOTIFICATION_LISTENERS), false, this, -1);
            ReceiverUtils.registerContentObserver(mContext, Settings.Secure.getUriFor(MiuiBarrageController.KEY_BARRAGE_GAME_SCENE_SWITCH), false, this, -1);
            update();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Any exception is swallowed, leaving the affected flag at its previous value.
            try {
                ContentResolver contentResolver = MiuiBarrageController.this.mContext.getContentResolver();
                Class.forName("android.provider.Settings$Secure");
                if (Settings.Secure.getUriFor(MiuiBarrageController.KEY_GAME_BOOSTER).equals(uri)) {
                    // Only a stored value of 1 enables game mode; a missing setting defaults to 0,
                    // which gives false.
                    MiuiBarrageController.this.mIsGameMode = DeviceTypeUtils.getSecureIntForUser(contentResolver, MiuiBarrageController.KEY_GAME_BOOSTER, 0, MiuiBarrageController.this.mCurrentUserId) == 1;
                } else if (Settings.Secure.getUriFor(MiuiBarrageController.ENABLED_NOTIFICATION_LISTENERS).equals(uri)) {
                    // The setting is a colon-separated list of flattened component names. For
                    // "a/.X:com.xiaomi.barrage/.S", the second element's package matches, so the
                    // flag becomes true and the method returns. Entries that cannot be unflattened
                    // are skipped, and an empty list or no match sets false.
                    String listeners = DeviceTypeUtils.getSecureStringForUser(MiuiBarrageController.this.mContext.getContentResolver(), MiuiBarrageController.ENABLED_NOTIFICATION_LISTENERS, MiuiBarrageController.this.mCurrentUserId);
                    if (!TextUtils.isEmpty(listeners)) {
                        String[] split = listeners.split(":");
                        int length = split.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            ComponentName unflattenFromString = ComponentName.unflattenFromString(split[i]);
                            if (unflattenFromString != null && TextUtils.equals(MiuiBarrageController.PKG_NAME_BARRAGE, unflattenFromString.getPackageName())) {
                                MiuiBarrageController.this.mBarragePermissionEnabled = true;
                                return;
                            }
                            i++;
                        }
                    }
                    MiuiBarrageController.this.mBarragePermissionEnabled = false;
                } else if (Settings.Secure.getUriFor(MiuiBarrageController.KEY_BARRAGE_GAME_SCENE_SWITCH).equals(uri)) {
                    // As with game mode, only a stored 1 turns the switch on, and a missing value
                    // reads as 0.
                    MiuiBarrageController.this.mBarrageSwitch = DeviceTypeUtils.getSecureIntForUser(contentResolver, MiuiBarrageController.KEY_BARRAGE_GAME_SCENE_SWITCH, 0, MiuiBarrageController.this.mCurrentUserId) == 1;
                }
            } catch (Exception e) {
            }
        }

        /**
         * Runs onChange once per URI so all three flags are loaded without waiting for a real
         * change.
         */
        void update() {
            onChange(false, Settings.Secure.getUriFor(MiuiBarrageController.KEY_GAME_BOOSTER));
            onChange(false, Settings.Secure.getUriFor(MiuiBarrageController.ENABLED_NOTIFICATION_LISTENERS));
            onChange(false, Settings.Secure.getUriFor(MiuiBarrageController.KEY_BARRAGE_GAME_SCENE_SWITCH));
        }
    }
}
