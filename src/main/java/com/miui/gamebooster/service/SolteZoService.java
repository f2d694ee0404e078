/*
 * A bound service whose binder lets a client set the game package, the apps to spare and the boost
 * mode, and start or stop boosting. startBoost and notifyEvent both post a SolteZoRunnable to the
 * main thread. performTask turns the "gb_boosting" secure setting on and then, unless memory clean
 * is off, kills background processes of packages that are not games, spared apps, this app or the
 * current game. Stopping, resetting or destroying the service turns the setting off.
 */
package com.miui.gamebooster.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.miui.soltezo.service.ISolteZo;
import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost service. Boosting a game marks "gb_boosting" on, applies the chosen performance mode
 * and, when memory clean is on, stops the background processes of apps that are not games.
 */
public class SolteZoService extends Service {
    private static final String TAG = "SolteZoService";
    public static final String PREF_BOOST_MODE = "gb_boost_mode";
    public static final String PREF_MEMORY_CLEAN = "gb_memory_clean";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> appList = new ArrayList<>();
    private String gamePackage;
    private boolean boosting;

    private final ISolteZo.Stub binder = new ISolteZo.Stub() {
        @Override
        public String getGameStatus() {
            // For example "boosting:com.example.game" while boosting, otherwise "idle". It reads
            // "boosting:null" if no package was set.
            return boosting ? "boosting:" + gamePackage : "idle";
        }

        @Override
        public void notifyEvent() {
            handler.post(new SolteZoRunnable(SolteZoService.this));
        }

        @Override
        public void resetBoost() {
            setBoosting(false);
        }

        @Override
        public void setAppList(List list) {
            // Binder threads replace the list while cleanMemory reads it, so both lock on appList.
            synchronized (appList) {
                appList.clear();
                appList.addAll(list);
            }
        }

        @Override
        public void setBoostMode(int mode) {
            // Stored in the soltezo_boost preferences; no method here reads it back.
            prefs(SolteZoService.this).edit().putInt(PREF_BOOST_MODE, mode).apply();
        }

        @Override
        public void setGamePackage(String pkg) {
            gamePackage = pkg;
        }

        @Override
        public void startBoost() {
            handler.post(new SolteZoRunnable(SolteZoService.this));
        }

        @Override
        public void stopBoost() {
            setBoosting(false);
        }
    };

    public static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("soltezo_boost", Context.MODE_PRIVATE);
    }

    /** Runs one boost: marks boosting and cleans memory when the setting is on. */
    public static void performTask(SolteZoService service) {
        service.setBoosting(true);
        // Memory clean stays on unless the preference was explicitly stored as false.
        if (prefs(service).getBoolean(PREF_MEMORY_CLEAN, true)) {
            service.cleanMemory();
        }
    }

    private void cleanMemory() {
        ActivityManager am = getSystemService(ActivityManager.class);
        // The spared list starts from the game list and gains the client's appList.
        List<String> keep = GameSettingsHelper.getGameList(this);
        synchronized (appList) {
            keep.addAll(appList);
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Foreground (100) and visible (200) processes are skipped. Only less important ones,
            // such as service (300) or cached (400) processes, are candidates.
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || info.pkgList == null) {
                continue;
            }
            for (String pkg : info.pkgList) {
                // A process may host several packages. Each is checked on its own, so a spared
                // package does not protect the others in the same process.
                if (!keep.contains(pkg) && !pkg.equals(getPackageName()) && !pkg.equals(gamePackage)) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    private void setBoosting(boolean on) {
        boosting = on;
        try {
            // Writing a secure setting needs a system permission. A failure is only logged,
            // leaving the boosting field changed while the setting keeps its old value.
            Settings.Secure.putInt(getContentResolver(), "gb_boosting", on ? 1 : 0);
        } catch (Exception e) {
            Log.e(TAG, "setBoosting", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Turns the flag off so AntiMsgAccessibilityService no longer treats a game as boosting
        // once the service is gone.
        setBoosting(false);
        super.onDestroy();
    }
}
