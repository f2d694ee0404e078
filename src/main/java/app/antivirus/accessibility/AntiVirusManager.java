package app.antivirus.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.miui.antivirus.service.VirusScanJobService;

import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus settings the scan screens read: the user's consent, the engines of the guard
 * provider app and its virus database state. The engines live in that outside app; without it
 * there is no engine and no database.
 */
public final class AntiVirusManager {
    private static final String GUARD_PROVIDER = "com.miui.guardprovider";
    private static final String[] ENGINES = {"TENCENT", "AVL"};
    private static volatile AntiVirusManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    public enum ScanMode { LOCAL, CLOUD }

    public enum RiskLevel { SAFE, RISK, VIRUS }

    public static final class EngineItem {
        public final String key;
        public final String label;

        EngineItem(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    private AntiVirusManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("antivirus_manager", Context.MODE_PRIVATE);
    }

    public static AntiVirusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AntiVirusManager.class) {
                if (instance == null) {
                    instance = new AntiVirusManager(context);
                }
            }
        }
        return instance;
    }

    /** Schedules the background scan of the apps behind accessibility services: now or periodically. */
    public static void runScan(AntiVirusManager manager, boolean forceScan) {
        if (forceScan) {
            VirusScanJobService.scheduleCleaningJob(manager.context);
        } else {
            VirusScanJobService.schedulePeriodicJob(manager.context);
        }
        manager.prefs.edit().putLong("last_scan", System.currentTimeMillis()).apply();
    }

    public boolean isAgreed() {
        return prefs.getBoolean("agreed", false);
    }

    public void setAgreed(boolean agreed) {
        prefs.edit().putBoolean("agreed", agreed).apply();
    }

    private boolean hasGuardProvider() {
        try {
            context.getPackageManager().getPackageInfo(GUARD_PROVIDER, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The engines of the installed guard provider; empty when it is absent. */
    public List<EngineItem> getEngineList() {
        List<EngineItem> list = new ArrayList<>();
        if (hasGuardProvider()) {
            for (String engine : ENGINES) {
                list.add(new EngineItem(engine, engine));
            }
        }
        return list;
    }

    /** The time of the last scan request, 0 before any. */
    public long getScanInfo() {
        return prefs.getLong("last_scan", 0L);
    }

    public void setScanInfo(long time) {
        prefs.edit().putLong("last_scan", time).apply();
    }

    public boolean isDatabaseReady() {
        return hasGuardProvider() && prefs.getBoolean("db_updated", false);
    }

    /** Asks for a database update: only possible with the guard provider installed. */
    public void updateDatabase() {
        prefs.edit().putBoolean("db_updated", hasGuardProvider()).apply();
    }
}
