/*
 * Decides whether to show bubble barrage tips while a game is boosting, shows them through
 * GameBoxToastHelper, and records tips 1 and 2 in shared preferences once shown. A lazily created
 * singleton reads at construction whether bubble notifications are supported and which tips were
 * already shown. It then watches the gb_boosting secure setting to keep mIsGameMode current.
 * showBarrageTipsIfNeed checks canShowTips before calling showBarrageTips. A second observer,
 * armed by registerTipContentObserver, shows tip type 1 on the first change to
 * show_bubble_tip_in_game_mode and then unregisters itself.
 */
package com.miui.bubbles.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseIntArray;

import com.miui.bubbles.R;
import com.miui.bubbles.settings.BubblesSettings;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.DeviceTypeUtils;
import com.miui.soltezo.utils.GameBoxToastHelper;

import flags.DebugFlags;

public class TipsManager {
    private static final String KEY_GAME_BOOSTER = "gb_boosting";
    private static final String SHOW_BUBBLE_TIP_IN_GAME_MODE = "show_bubble_tip_in_game_mode";
    private static final String SP_KEY_BUBBLE_BARRAGE_TIP_CASE1 = "bubble_tips_1";
    private static final String SP_KEY_BUBBLE_BARRAGE_TIP_CASE2 = "bubble_tips_2";
    private static final String TAG = "TipsManager";
    /**
     * Tip types used by canShowTips and showBarrageTips; types 1 and 2 are remembered once shown,
     * type 3 is never recorded.
     */
    public static final int TIP_TYPE_BARRAGE_CASE1 = 1;
    public static final int TIP_TYPE_BARRAGE_CASE2 = 2;
    public static final int TIP_TYPE_BARRAGE_CASE3 = 3;
    private static volatile TipsManager sInstance;
    /**
     * Maps tip type to string resource; types 1 and 2 share one text, and unlisted types yield -1
     * in showBarrageTips.
     */
    private static final SparseIntArray sTipText = new SparseIntArray();
    /**
     * In-memory copies of the preference flags, loaded in init and set in showBarrageTips, so they
     * hold even before apply finishes writing.
     */
    private boolean isBubbleBarrageTipShownForCase1;
    private boolean isBubbleBarrageTipShownForCase2;
    /**
     * Set once in init; when false the game-mode observer is never registered and canShowTips
     * always returns false.
     */
    private boolean isSupportBubbleTips;
    private boolean mIsGameMode = false;
    private final ContentObserver mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            // Re-reads the setting on every change instead of using selfChange; a missing value
            // defaults to 0, meaning not in game mode.
            TipsManager.this.mIsGameMode = DeviceTypeUtils.getSecureIntForUser(AppContextHolder.getApplication().getContentResolver(), "gb_boosting", 0, UserUtils.getCurrentUserId()) == 1;
            Log.i(TipsManager.TAG, "onChange: " + TipsManager.this.mIsGameMode);
        }
    };
    private final ContentObserver mTipContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            // Shows tip 1 without consulting canShowTips, then unregisters, so only the first
            // change after registration shows it.
            TipsManager.this.showBarrageTips(1);
            AppContextHolder.getApplication().getContentResolver().unregisterContentObserver(this);
        }
    };
    private final SharedPreferences mSharedPreferences;

    static {
        sTipText.put(1, R.string.bubble_mode_barrage_tips);
        sTipText.put(2, R.string.bubble_mode_barrage_tips);
        sTipText.put(3, R.string.bubble_mode_barrage_switch_tips);
    }

    private TipsManager() {
        // Mode 0 is Context.MODE_PRIVATE; preferences must exist before init, which reads the
        // shown flags from them.
        this.mSharedPreferences = AppContextHolder.getApplication().getSharedPreferences("miui_bubbles_settings", 0);
        init();
    }

    /**
     * True only when tips are supported, game mode is on and the bubble switch is open. Then type
     * 1 needs the tip unshown, the package to be a bubble app and barrage shown in game scene.
     * Type 2 needs the tip unshown, existing notification bubbles and barrage in game scene. Type
     * 3 needs only existing notification bubbles, and any other type gives false.
     */
    private boolean canShowTips(String packageName, int tipType) {
        if (this.isSupportBubbleTips && this.mIsGameMode) {
            BubblesSettings bubblesSettings = BubblesSettings.getInstance(AppContextHolder.getApplication());
            boolean canShow = true;
            if (!bubblesSettings.isBubbleNotificationSwitchOpen()) {
                return false;
            }
            if (tipType == 1) {
                return (this.isBubbleBarrageTipShownForCase1 || !bubblesSettings.isBubbleNotificationApp(packageName) || !bubblesSettings.isShowBarrageInGameScene()) ? false : true;
            } else if (tipType != 2) {
                if (tipType == 3) {
                    return bubblesSettings.hasNotificationBubbles();
                }
                return false;
            } else if (!this.isBubbleBarrageTipShownForCase2 && bubblesSettings.hasNotificationBubbles() && bubblesSettings.isShowBarrageInGameScene()) {
                canShow = true;
            } else {
                canShow = false;
            }
            return canShow;
        }
        return false;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible, and only
     * the first caller constructs it and registers the observer.
     */
    public static TipsManager getInstance() {
        if (sInstance == null) {
            synchronized (TipsManager.class) {
                if (sInstance == null) {
                    sInstance = new TipsManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // Supported only when DebugFlags.DISABLED is false and the device supports bubble
        // notifications.
        boolean isSupportBubbleTips = (DebugFlags.DISABLED || !BubblesSettings.isBubbleNotificationSupport(AppContextHolder.getApplication())) ? false : true;
        this.isSupportBubbleTips = isSupportBubbleTips;
        this.isBubbleBarrageTipShownForCase1 = isBubbleBarrageTipShownForCase1();
        this.isBubbleBarrageTipShownForCase2 = isBubbleBarrageTipShownForCase2();
        if (isSupportBubbleTips) {
            // Registered before the initial read, so a change arriving in between still triggers a
            // fresh read through onChange.
            ReceiverUtils.registerContentObserverAsUser(AppContextHolder.getApplication(), Settings.Secure.getUriFor("gb_boosting"), false, this.mContentObserver, -1);
            this.mIsGameMode = DeviceTypeUtils.getSecureIntForUser(AppContextHolder.getApplication().getContentResolver(), "gb_boosting", 0, UserUtils.getCurrentUserId()) == 1;
        }
    }

    private boolean isBubbleBarrageTipShownForCase2() {
        // Defaults to false, meaning the tip has never been shown.
        return this.mSharedPreferences.getBoolean(SP_KEY_BUBBLE_BARRAGE_TIP_CASE2, false);
    }

    private void setBubbleBarrageTipShownForCase1() {
        this.mSharedPreferences.edit().putBoolean(SP_KEY_BUBBLE_BARRAGE_TIP_CASE1, true).apply();
    }

    private void setBubbleBarrageTipShownForCase2() {
        this.mSharedPreferences.edit().putBoolean(SP_KEY_BUBBLE_BARRAGE_TIP_CASE2, true).apply();
    }

    public boolean isBubbleBarrageTipShownForCase1() {
        return this.mSharedPreferences.getBoolean(SP_KEY_BUBBLE_BARRAGE_TIP_CASE1, false);
    }

    /**
     * An absent setting counts as 0, so this is true only when the value is exactly 1.
     */
    public boolean isShownBubbleTipsInGameMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), SHOW_BUBBLE_TIP_IN_GAME_MODE, 0) == 1;
    }

    public boolean isSupportBubbleTips() {
        return this.isSupportBubbleTips;
    }

    public void registerTipContentObserver() {
        // Watches only this exact URI; a later change to it, for example from
        // setShowBubbleTipsInGameMode, fires mTipContentObserver once.
        AppContextHolder.getApplication().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(SHOW_BUBBLE_TIP_IN_GAME_MODE), false, this.mTipContentObserver);
    }

    public void setShowBubbleTipsInGameMode(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), SHOW_BUBBLE_TIP_IN_GAME_MODE, 1);
    }

    public void showBarrageTips(int tipType) {
        // For example, tipType 4 gets -1, so nothing is shown or recorded.
        int tipTextResId = sTipText.get(tipType, -1);
        if (tipTextResId != -1) {
            Context context = AppContextHolder.getApplication();
            try {
                String message = context.getResources().getString(tipTextResId);
                GameBoxToastHelper helper = GameBoxToastHelper.INSTANCE;
                // Invoked by reflection with the resolved text; any exception is only logged, and
                // the shown flag below is still recorded.
                reflect.ReflectionUtils.invokeStaticMethod(GameBoxToastHelper.class, "showBubbleNotificationConflictIfNeed", new Class[]{String.class}, message);
            } catch (Exception e) {
                Log.i(TAG, "fail call showToast: " + e.getMessage());
            }
            // Recording happens even if the toast call failed, so types 1 and 2 count as shown
            // after one attempt.
            if (tipType == 1) {
                this.isBubbleBarrageTipShownForCase1 = true;
                setBubbleBarrageTipShownForCase1();
            } else if (tipType == 2) {
                this.isBubbleBarrageTipShownForCase2 = true;
                setBubbleBarrageTipShownForCase2();
            }
        }
    }

    public void showBarrageTipsIfNeed(String packageName, int tipType) {
        // Gates showBarrageTips, so once tips 1 and 2 are recorded, later calls for them stop
        // here.
        if (canShowTips(packageName, tipType)) {
            showBarrageTips(tipType);
        }
    }
}
