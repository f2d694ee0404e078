/*
 * Keeps one cached SollalioSwitchModel per package and uid, loading it from GameSettingsHelper on
 * the first read and answering the enabled queries from it. Each setter clamps the requested value
 * to the feature's level, writes it into the cached model, persists it under its settings column,
 * and posts a push to SolteZoConfig through TaskScheduler. The setters act only on an entry
 * already in the cache, so a read such as getModel or isFollowEnabled must come first for the same
 * package and uid. The target display is recomputed from HardwareSupportUtils on every call and is
 * never stored.
 */
package app.calnonex;

import app.common.IoUtils;

import melveNo.TaskScheduler;

import android.content.Context;
import android.database.Cursor;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.AppContextHolder;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.soltezo.utils.GameBoxToastHelper;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

/**
 * Per-package motion settings, cached by package name and uid in front of the game settings store
 * and pushed to SolteZoConfig on the current display.
 */
public class SollaLioManager {
    private static final String TAG = "SollaLioManager";
    /**
     * Created lazily by getInstance under the class lock; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static SollaLioManager instance;
    /**
     * Keys come from buildKey. Values are SollalioSwitchModel and are filled only by
     * loadFeatureFromDb. The setters change the cached object in place.
     */
    private final ArrayMap featureCache = new ArrayMap();

    private SollaLioManager() {
    }

    /**
     * Wraps syncState in a Runnable handed to TaskScheduler.runLight instead of calling
     * SolteZoConfig inline; the display id is read when the Runnable runs, not when it is posted.
     */
    private void postStateChange(final int feature, final int state) {
        TaskScheduler.getInstance().runLight(new Runnable() {
            @Override
            public final void run() {
                SollaLioManager.syncState(SollaLioManager.this, feature, state);
            }
        });
    }

    /**
     * Static bridge used by the Runnable in postStateChange; it only forwards to the instance's
     * syncToFeature.
     */
    public static void syncState(SollaLioManager sollaLioManager, int feature, int state) {
        sollaLioManager.syncToFeature(feature, state);
    }

    /**
     * Caps a value at the feature's level on the current display and never raises it, since only
     * Math.min is applied. With no FeatureInfo the value passes through; a level of 0 or 1 caps at
     * 1, so 2 becomes 1; a level of 3 turns 5 into 3.
     */
    private int clampFeatureValue(int feature, int value) {
        SolteZoConfig.FeatureInfo info = SolteZoConfig.getInstance().getFeature(getDisplayId(), feature);
        return info == null ? value : info.getLevel() <= 1 ? Math.min(1, value) : Math.min(info.getLevel(), value);
    }

    /**
     * Joins package and uid with an underscore, so package "pkg" with uid 10123 maps to
     * "pkg_10123"; the same package under two uids gets two entries.
     */
    private String buildKey(String packageName, int uid) {
        return packageName + "_" + uid;
    }

    /**
     * The null check and the read of instance happen inside one synchronized block, so concurrent
     * first calls create only one manager.
     */
    public static SollaLioManager getInstance() {
        SollaLioManager sollaLioManager;
        synchronized (SollaLioManager.class) {
            if (instance == null) {
                instance = new SollaLioManager();
            }
            sollaLioManager = instance;
        }
        return sollaLioManager;
    }

    private void syncToFeature(int feature, int state) {
        int displayId = getDisplayId();
        // From config version 3.5 on, any state is written as is; below it only 1 is written and 0
        // disables the feature, while any other value, such as a level of 2, reaches only the log.
        if (SolteZoConfig.getInstance().isVersionAtLeast(3.5f)) {
            SolteZoConfig.getInstance().setFeatureValue(displayId, feature, state);
        } else if (state == 1) {
            SolteZoConfig.getInstance().setFeatureValue(displayId, feature, state);
        } else if (state == 0) {
            SolteZoConfig.getInstance().disableFeature(displayId, feature);
        }
        Log.i(TAG, "syncState2ITouchFeature displayId = " + displayId + ", featureId = " + feature + ", state = " + state);
    }

    /**
     * Reads only the first row for the package and uid, clamps each of the six columns,
     * substitutes defaults for -1, and caches the resulting model. A null cursor or empty result
     * returns null without caching, so the next lookup queries again. A missing column makes
     * getColumnIndexOrThrow throw, which the catch turns into null, again with nothing cached.
     */
    private SollalioSwitchModel loadFeatureFromDb(Context ctx, String boosterPkgName, int packageUid) {
        Log.d(TAG, "loadFeatureFromDB : packageUid = " + packageUid + " , boosterPkgName = " + boosterPkgName);
        Cursor cursor = null;
        try {
            cursor = GameSettingsHelper.querySettings(ctx.getApplicationContext(), boosterPkgName, 0, packageUid);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Clamping comes before the -1 check; because clamping only lowers values, a stored -1
            // is still -1 when the fallback below tests it.
            int follow = clampFeatureValue(SolteZoConfig.FOLLOW, cursor.getInt(cursor.getColumnIndexOrThrow("settings_follow")));
            int finger = clampFeatureValue(SolteZoConfig.FINGER, cursor.getInt(cursor.getColumnIndexOrThrow("settings_finger")));
            int hotarea = clampFeatureValue(SolteZoConfig.HOT_AREA, cursor.getInt(cursor.getColumnIndexOrThrow("settings_hot_area")));
int shake = clampFeatureValue(SolteZoConfig.SHAKE, cursor.getInt(cursor.getColumnIndexOrThrow("settings_shake")));
int vibrator = clampFeatureValue(SolteZoConfig.VIBRATOR, cursor.getInt(cursor.getColumnIndexOrThrow("settings_vibrator")));
int restrain = clampFeatureValue(SolteZoConfig.EDGE, cursor.getInt(cursor.getColumnIndexOrThrow("settings_edge")));
// A stored value of -1 falls back to the package's default
if (follow == -1) follow = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.FOLLOW);
if (finger == -1) finger = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.FINGER);
if (hotarea == -1) hotarea = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.HOT_AREA);
if (shake == -1) shake = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.SHAKE);
if (vibrator == -1) vibrator = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.VIBRATOR);
if (restrain == -1) restrain = SolteZoConfig.getInstance().getDefaultValue(boosterPkgName, SolteZoConfig.EDGE);
            SollalioSwitchModel model = new SollalioSwitchModel(boosterPkgName, packageUid, follow, finger, hotarea, shake, vibrator, restrain);
            featureCache.put(buildKey(boosterPkgName, packageUid), model);
            Log.d(TAG, "loadFeatureFromDB model=" + model);
            return model;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early null return, so the cursor is released
            // whether or not a model was built.
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Shows the long toast only when isSuperVibratorSupported passes; otherwise it returns without
     * any message.
     */
    public void showFeatureToast() {
        if (!isSuperVibratorSupported()) {
            return;
        }
        GameBoxToastHelper.showToast(R.drawable.toast_freeform, ((Context) AppContextHolder.getApplication()).getResources().getString(R.string.freefrom_sollalio_current_app_offline), Toast.LENGTH_LONG);
    }

    /**
     * Display 1 when the hardware is both supported and active for the application, display 0
     * otherwise; clamps, pushes and support checks all call this afresh, so a change in hardware
     * state takes effect on the next call.
     */
    public int getDisplayId() {
        return (HardwareSupportUtils.isSupported() && HardwareSupportUtils.isActive(Application.getInstance())) ? 1 : 0;
    }

    /**
     * Returns the cached model or loads and caches it; returns null when the store has no row or
     * reading fails.
     */
    public SollalioSwitchModel getModel(String pkg, int uid) {
        SollalioSwitchModel cache = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (cache == null) {
            return loadFeatureFromDb(Application.getInstance(), pkg, uid);
        }
        return cache;
    }

    /**
     * A missing model reads as disabled; any value above 0 counts as enabled, so a level of 2 is
     * on while 0 or -1 is off.
     */
    public boolean isFollowEnabled(String pkg, int uid) {
        SollalioSwitchModel cache = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (cache == null) {
            cache = loadFeatureFromDb(Application.getInstance(), pkg, uid);
        }
        return cache != null && cache.getFollow() > 0;
    }

    public boolean isFingerEnabled(String pkg, int uid) {
        SollalioSwitchModel cache = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (cache == null) {
            cache = loadFeatureFromDb(Application.getInstance(), pkg, uid);
        }
        return cache != null && cache.getFinger() > 0;
    }

    /**
     * Reads the restrain field, which holds the settings_edge column and the EDGE feature.
     */
    public boolean isRestrainEnabled(String pkg, int uid) {
        SollalioSwitchModel cache = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (cache == null) {
            cache = loadFeatureFromDb(Application.getInstance(), pkg, uid);
        }
        return cache != null && cache.getRestrain() > 0;
    }

    public boolean isShakeEnabled(String pkg, int uid) {
        SollalioSwitchModel cache = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (cache == null) {
            cache = loadFeatureFromDb(Application.getInstance(), pkg, uid);
        }
        return cache != null && cache.getShake() > 0;
    }

    /**
     * Requires the named capability in the supported list; a feature with no FeatureInfo on this
     * display counts as enabled rather than blocking support.
     */
    public boolean isSuperAlgoSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.SHAKE);
        return config.getSupportedFeatures().contains("SUPER ALGO")
                && (info == null || info.isEnabled());
    }

    public boolean isSuperChipSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.FINGER);
        return config.getSupportedFeatures().contains("SUPER CHIP")
                && (info == null || info.isEnabled());
    }

    public boolean isSuperCoreSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.FOLLOW);
        return config.getSupportedFeatures().contains("SUPER CORE")
                && (info == null || info.isEnabled());
    }

    /**
     * Unlike the algo, chip, core and mistouch checks, this one also requires the feature's
     * current value on the display to be exactly 1, so a value of 0 or 2 reports unsupported.
     */
    public boolean isSuperHotAreaSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.HOT_AREA);
        return config.getSupportedFeatures().contains("SUPER_HOTAREA")
                && config.getFeatureValue(getDisplayId(), SolteZoConfig.HOT_AREA) == 1
                && (info == null || info.isEnabled());
    }

    public boolean isSuperMistouchSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.EDGE);
        return config.getSupportedFeatures().contains("SUPER_MISTOUCH")
                && (info == null || info.isEnabled());
    }

    /**
     * Like the hot area check, it needs the current value to be exactly 1; showFeatureToast and
     * disableVibrator both depend on this result.
     */
    public boolean isSuperVibratorSupported() {
        SolteZoConfig config = SolteZoConfig.getInstance();
        SolteZoConfig.FeatureInfo info = config.getFeature(getDisplayId(), SolteZoConfig.VIBRATOR);
        return config.getSupportedFeatures().contains("SUPER_VIBRATOR")
                && SolteZoConfig.getInstance().getFeatureValue(getDisplayId(), SolteZoConfig.VIBRATOR) == 1
                && (info == null || info.isEnabled());
    }

    /**
     * Drops every cached model; afterwards the setters do nothing until a read reloads the entry
     * from the store.
     */
    public void clearCache() {
        featureCache.clear();
    }

    /**
     * Does nothing when the package and uid are not cached, so the value is then neither persisted
     * nor pushed. The order is clamp, update the cached model, persist, then post the push, so
     * cache and store change before the display does.
     */
    public void setFollow(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.FOLLOW, state);
            model.setFollow(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_follow", clampedState);
            postStateChange(SolteZoConfig.FOLLOW, clampedState);
        }
    }

    public void setHotArea(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.HOT_AREA, state);
            model.setHotArea(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_hot_area", clampedState);
            postStateChange(SolteZoConfig.HOT_AREA, clampedState);
        }
    }

    public void setFinger(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.FINGER, state);
            model.setFinger(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_finger", clampedState);
            postStateChange(SolteZoConfig.FINGER, clampedState);
        }
    }

    /**
     * Writes the model's restrain field but the settings_edge column and the EDGE feature.
     */
    public void setEdge(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.EDGE, state);
            model.setRestrain(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_edge", clampedState);
            postStateChange(SolteZoConfig.EDGE, clampedState);
        }
    }

    public void setShake(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.SHAKE, state);
            model.setShake(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_shake", clampedState);
            postStateChange(SolteZoConfig.SHAKE, clampedState);
        }
    }

    public void setVibrator(int state, String pkg, int uid) {
        SollalioSwitchModel model = (SollalioSwitchModel) featureCache.get(buildKey(pkg, uid));
        if (model != null) {
            int clampedState = clampFeatureValue(SolteZoConfig.VIBRATOR, state);
            model.setVibrator(clampedState);
            GameSettingsHelper.updateSetting(Application.getInstance(), pkg, uid, "settings_vibrator", clampedState);
            postStateChange(SolteZoConfig.VIBRATOR, clampedState);
        }
    }

    /**
     * When support holds, the toast is shown before the value is set to 0, and it appears even if
     * the entry is not cached and setVibrator therefore changes nothing.
     */
    public void disableVibrator(String pkg, int uid) {
        if (!isSuperVibratorSupported()) {
            return;
        }
        GameBoxToastHelper.showToast(R.drawable.toast_freeform, ((Context) AppContextHolder.getApplication()).getResources().getString(R.string.freefrom_sollalio_current_app_not_support), Toast.LENGTH_LONG);
        getInstance().setVibrator(0, pkg, uid);
    }
}
