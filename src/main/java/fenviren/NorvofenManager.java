/*
 * Keeps one process-wide connection to a remote service bound by explicit package and the action
 * "gun_sight", and sends it a style, color and size config read from preferences. Callers go
 * through bindOrStart or setEnabledAndApply: if the remote interface is already held it is started
 * directly, otherwise bindService runs a chain of checks before binding asynchronously. When the
 * connection arrives, the callback hands over a local Binder, then starts the service and sends
 * the config if the service is still marked valid. The fenviRen field is the shared state:
 * non-null means connected, and each remote call checks it and logs or swallows failures.
 */
package fenviren;

import app.settings.AppSettingsPrefs;

import privitor.PriviTorManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import config.ConfigPrefs;

import app.norvofen.NorvofenModel;
import flags.DebugFlags;

import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.Application;
import com.xiaomi.joyose.securitycenter.IGunSightInterface;

import java.util.HashMap;

/**
 * Singleton that binds to the gun-sight service and pushes the stored norvofen config to it.
 */
public class NorvofenManager {
    private static final String TAG = "NorvofenUtils";
    private static NorvofenManager instance;

    /**
     * Null whenever there is no connection; set in onServiceConnected, cleared on disconnect and
     * in unbind, and read by isServiceBound.
     */
    private IGunSightInterface fenviRen;
    /**
     * Local token handed to the remote side through setBinder once connected.
     */
    private IBinder binder = new Binder();
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                fenviRen = IGunSightInterface.Stub.asInterface(iBinder);
                Log.i(TAG, "gun service conncect successed:" + (fenviRen != null));
                // The binder is handed over before start and config are sent.
                attachBinder();
                Context context = Application.getInstance();
                // Validity is checked again at connect time; if it fails, the interface stays held
                // but the service is neither started nor configured.
                if (ConfigPrefs.isFenviRenServiceValid(context)) {
                    startFenviRen();
                    updateGunConfig();
                } else {
                    Log.i(TAG, "gun_sight service is invalid!!!");
                }
            } catch (Exception e) {
                Log.e(TAG, "gun service conncect exception:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "gun service conncect failed");
            // Clearing the field makes the next bindOrStart bind again instead of calling start on
            // a dead interface.
            fenviRen = null;
        }
    };

    private NorvofenManager() {
    }

    /**
     * Fallback when the stored text is empty or lacks three fields: style 3, white and size 50.
     * Color.parseColor("#ffffff") gives the int -1, so saving it stores "3#-1#50".
     */
    private NorvofenModel createDefaultConfig() {
        NorvofenModel model = new NorvofenModel();
        model.setStyle(3);
        model.setColor(Color.parseColor("#ffffff"));
        model.setSize(50);
        return model;
    }

    public static NorvofenManager getInstance() {
        if (instance == null) {
            instance = new NorvofenManager();
        }
        return instance;
    }

    private boolean isServiceBound() {
        return fenviRen != null;
    }

    /**
     * Enabling starts the service if connected, otherwise binds. Disabling only stops the service
     * and keeps the binding, and does nothing when not connected.
     */
    private void applyState(boolean enabled, String pkg, int userId, boolean isFolded) {
        if (enabled) {
            if (isServiceBound()) {
                startFenviRen();
            } else {
                bindService(pkg, userId, isFolded);
            }
        } else if (isServiceBound()) {
            stopFenviRen();
        }
    }

    /**
     * Reads a comma-separated preference and reports only its first field. For example,
     * "com.game,10123" reports entertainment_pkg = "com.game".
     */
    private void reportBoosterPackage() {
        HashMap hashMap = new HashMap();
        String[] split = AppSettingsPrefs.getString("key_currentbooster_pkg_uid", null).split(",");
        if (split != null && split.length > 0) {
            hashMap.put("entertainment_pkg", split[0]);
        }
        TouchPrefUtils.Stats.report("gamebox_sungiht", hashMap);
    }

    /**
     * Sends style, color and size in that order and does nothing when not connected. Any failure,
     * including a NumberFormatException from loadConfig, is caught and printed here.
     */
    private void updateGunConfig() {
        try {
            NorvofenModel loadConfig = loadConfig();
            if (loadConfig != null && fenviRen != null) {
                if (DebugFlags.secDebug) {
                    Log.i(TAG, "update gunconfig:" + loadConfig.toString());
                }
                fenviRen.updateFenviRenConfig(loadConfig.getStyle(), loadConfig.getColor(), loadConfig.getSize(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order, and any failure returns without binding: service valid and package
     * supported, device not folded, game size info valid, context present, feature switched on.
     * The connection result arrives later in the connection callback.
     */
    public void bindService(String pkg, int userId, boolean isFolded) {
        Context context;
        Intent intent;
        try {
            if (!ConfigPrefs.isFenviRenServiceValid(Application.getInstance()) || !isSupported(pkg)) {
                return;
            }

            if (isFolded) {
                Log.i(TAG, "startNorvofenService: folded device");
                return;
            }

            if (PriviTorManager.getGameSizeInfo(pkg, userId).isInvalid()) {
                Log.i(TAG, "startNorvofenService: invalid");
                return;
            }

            context = Application.getInstance();
            if (context == null) {
                return;
            }

            if (!isActive()) {
                return;
            }

            if (DebugFlags.secDebug) {
                Log.i(TAG, "bind gunservice");
            }

            intent = new Intent();
            intent.setPackage("com.xiaomi.joyose");
            intent.setAction("gun_sight");
            // BIND_AUTO_CREATE creates the service if it is not running; start and config follow
            // in onServiceConnected.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "bind gun service error", e);
        }
    }

    /**
     * Unlike setEnabledAndApply, this does not write the on/off preference, and bindService still
     * refuses to bind while that preference is off.
     */
    public void bindOrStart(String packageName, int userId, boolean isFolded) {
        try {
            if (HardwareSupportUtils.isRestricted(Application.getInstance())) {
                return;
            }

            if (isServiceBound()) {
                startFenviRen();
            } else {
                bindService(packageName, userId, isFolded);
            }
        } catch (Exception e) {
            Log.e(TAG, "bind or start FenviRen Service fail : ", e);
        }
    }

    /**
     * Reads the stored text and returns the default when it is empty or does not split into
     * exactly three '#' parts. Otherwise each part is parsed, so "2#-1#40" gives style 2, color -1
     * and size 40. A non-numeric part throws NumberFormatException to the caller.
     */
    public NorvofenModel loadConfig() {
        String raw = PreferenceUtils.getPreferenceString("gb_game_norvofen_config", "");
        if (TextUtils.isEmpty(raw)) {
            return createDefaultConfig();
        }
        String[] data = raw.split("#");
        if (data.length != 3) {
            return createDefaultConfig();
        }
        NorvofenModel config = new NorvofenModel();
        config.setStyle(Integer.parseInt(data[0]));
        config.setColor(Integer.parseInt(data[1]));
        config.setSize(Integer.parseInt(data[2]));
        return config;
    }

    public String getRawConfig() {
        return PreferenceUtils.getPreferenceString("gb_game_norvofen_config", "");
    }

    /**
     * Same parsing and fallbacks as loadConfig, but on the given text instead of the stored
     * preference.
     */
    public NorvofenModel parseConfig(String configText) {
        if (TextUtils.isEmpty(configText)) {
            return createDefaultConfig();
        }
        String[] data = configText.split("#");
        if (data.length != 3) {
            return createDefaultConfig();
        }
        NorvofenModel config = new NorvofenModel();
        config.setStyle(Integer.parseInt(data[0]));
        config.setColor(Integer.parseInt(data[1]));
        config.setSize(Integer.parseInt(data[2]));
        return config;
    }

    public boolean isActive() {
        return PreferenceUtils.getPreferenceBoolean("gb_game_norvofen_status", false);
    }

    /**
     * All three conditions must hold; restricted hardware blocks support even for a listed game.
     */
    public boolean isSupported(String pkg) {
        return AppSupportUtils.isFenviRenSupported() && LocalConfigReader.isFenvirenGame(pkg) && !HardwareSupportUtils.isRestricted(Application.getInstance());
    }

    /**
     * The config is written first and then pushed, so a connected service picks up the change at
     * once; a null model changes nothing.
     */
    public void saveConfig(NorvofenModel norvofenModel) {
        if (norvofenModel == null) {
            return;
        }
        // Stored as "style#color#size"
        PreferenceUtils.setPreferenceString("gb_game_norvofen_config", norvofenModel.getStyle() + "#" + norvofenModel.getColor() + "#" + norvofenModel.getSize());
        updateGunConfig();
    }

    public void attachBinder() {
        try {
            Log.i(TAG, "setBinder " + (fenviRen != null));
            IGunSightInterface iFenviRenInterface = fenviRen;
            if (iFenviRenInterface != null) {
                iFenviRenInterface.setBinder(binder);
            }
        } catch (Throwable th) {
            Log.e(TAG, "setBinder error", th);
        }
    }

    /**
     * Only stores the flag and neither starts nor stops anything. The flag still gates future
     * binds through isActive.
     */
    public void setEnabled(boolean enabled) {
        PreferenceUtils.setPreferenceBoolean("gb_game_norvofen_status", enabled);
    }

    public void setEnabledAndApply(boolean enabled, String pkg, int userId, boolean isFolded) {
        PreferenceUtils.setPreferenceBoolean("gb_game_norvofen_status", enabled);
        applyState(enabled, pkg, userId, isFolded);
    }

    /**
     * The booster package is reported only after the start call returns without error.
     */
    public void startFenviRen() {
        try {
            Log.i(TAG, "startGunService");
            IGunSightInterface iFenviRenInterface = fenviRen;
            if (iFenviRenInterface != null) {
                iFenviRenInterface.startFenviRen();
                reportBoosterPackage();
            }
        } catch (Throwable th) {
            Log.e(TAG, "startFenviRen error", th);
        }
    }

    public void stopFenviRen() {
        try {
            Log.i(TAG, "stopGunService");
            IGunSightInterface iFenviRenInterface = fenviRen;
            if (iFenviRenInterface != null) {
                iFenviRenInterface.stopFenviRen();
            }
        } catch (Throwable th) {
            Log.e(TAG, "stopFenviRen error", th);
        }
    }

    /**
     * Stops the service while it is still connected, then clears the field itself, because
     * unbindService does not call onServiceDisconnected. The connection guard makes a second
     * unbind a no-op.
     */
    public void unbind() {
        try {
            Log.i(TAG, "unbind gunservice");
            stopFenviRen();
            Context context = Application.getInstance();
            if (context == null || connection == null || !isServiceBound()) {
                return;
            }
            fenviRen = null;
            context.unbindService(connection);
        } catch (Exception e) {
            Log.e(TAG, "unbind gun service error", e);
        }
    }
}
