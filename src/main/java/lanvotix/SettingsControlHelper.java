/*
 * Records system version upgrades in Settings.Secure and reads the recorded times back.
 * checkUpgrade takes the version from Build.VERSION.INCREMENTAL and compares it with the stored
 * baseline. On a large or small upgrade it moves the baseline and stamps that kind's time, while
 * the first run only stores the baseline with both times at -1. saveCurMiuiVersion does the same
 * for the integer UI version code, with one timestamp. The getters fall back to -1 or 0 when
 * nothing was stored, and getActivationTime and getMiuiVersionUpgradeTime also report to
 * AnalyticsEvents on each call.
 */
package lanvotix;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.common.DeviceFeatureUtils;
import app.settings.AppSettingsPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only static members; all state is kept in Settings.Secure and AppSettingsPrefs, so the stored
 * values outlive this process.
 */
public abstract class SettingsControlHelper {
    /**
     * Boxed fallbacks; assigning them to the long locals below unboxes and widens them to 0L and
     * -1L.
     */
    public static final Integer ZERO = 0;
    public static final Integer MINUS_ONE = -1;

    private static final String TAG = "lanvotix_SettingsControlHelper";
    /**
     * Baseline written only by saveOsVersion, as major.minor.stage.build from the parsed fields.
     */
    private static final String GS_OS_VERSION = "global_satisfaction_os_version";
    /**
     * Millisecond time of the last large upgrade, or -1 when none was recorded since the baseline
     * was set.
     */
    private static final String GS_OS_LARGE_VERSION_TIME = "global_satisfaction_large_version";
    /**
     * The same for the last small upgrade.
     */
    private static final String GS_OS_SMALL_VERSION_TIME = "global_satisfaction_small_version";
    /**
     * Last UI version code stored by saveCurMiuiVersion; the next key holds the time it last
     * changed.
     */
    private static final String GS_MIUI_VERSION = "global_satisfaction_miui_version";
    private static final String GS_MIUI_VERSION_UPGRADE_TIME = "global_satisfaction_miui_version_upgrade_time";


    /**
     * Errors, including parse failures and failed Settings.Secure writes, are logged and
     * swallowed, and callers get no result.
     */
    public static void checkUpgrade(Context context) {
        try {
            //当前系统版本
            final VersionInfo current = parseVersion(getIncrementalVersion());
            // Null when INCREMENTAL is empty or lacks a numeric major and minor plus a stage; the
            // method then returns before reading the baseline, so nothing stored changes.
            if (current == null) {
                return;
            }

            final ContentResolver cr = context.getContentResolver();
            final String lastVersion = getOsVersion(cr);
            // No stored baseline: record the current version and mark both times as -1 (never
            // upgraded), so the first run reports no upgrade.
            if (TextUtils.isEmpty(lastVersion)) {
                Log.d(TAG, "checkUpgrade: lastVersion = " + lastVersion);
                resetVersion(cr, current);
                return;
            }
            final VersionInfo last = parseVersion(lastVersion);
            // A stored baseline that cannot be parsed is left as it is, and nothing is updated.
            if (last == null) {
                return;
            }

            //上次启动和当前启动OS大版本是否不一致
            final boolean largeUpgrade = isLargeUpgrade(current, last);
            //当OS大版本不变时判断是否是构建版本发生变化了,相当于小版本升级
            final boolean buildChanged = isBuildChanged(current, last);
            //OS大版本和大版本修订版本都没有变的情况下判断是否是小版本升级
            //当OS版本发生变化或者构建版本发生变化
            final boolean smallUpgrade = isSmallUpgrade(current, last, largeUpgrade, buildChanged);
            updateUpgradeTime(cr, current, largeUpgrade, smallUpgrade);

            Log.i(TAG, "checkUpgrade: current=" + getIncrementalVersion() + " last=" + lastVersion +
                    " largeUpgrade=" + largeUpgrade + " smallUpgrade=" + smallUpgrade);
        } catch (Exception e) {
            Log.e(TAG, "checkUpgrade error", e);
        }
    }

    /**
     * 计算三位数版本号
     * 阶段号为三位时, 将其首位数字加到次版本号上
     */
    private static int computeMinorVersion(final int minor, final String stage) {
        int adjustedVersion = minor;
        // Only a three-character stage shifts the minor. Minor 2 with stage "100" gives 3, but
        // with stage "10" it stays 2. A non-digit first character throws, and parseVersion turns
        // that into null.
        if (stage.length() == 3) {
            final int subfix = Integer.parseInt(stage.substring(0, 1));
            adjustedVersion += subfix;
        }
        return adjustedVersion;
    }

    /**
     * adjustedMinor is computed once from minor and stage and used only by isLargeUpgrade;
     * isBuildChanged compares the raw minor, which, with equal major and stage, gives the same
     * answer.
     */
    private static class VersionInfo {
        int major;
        int minor;
        String stage;
        String build;

        int adjustedMinor;

        VersionInfo(int major, int minor, String stage, String build) {
            this.major = major;
            this.minor = minor;
            this.stage = stage;
            this.build = build;
            this.adjustedMinor = computeMinorVersion(minor, stage);
        }
    }

    /**
     * 保存当前系统版本号
     */
    public static void saveCurMiuiVersion(
            final Context context) {
        try {
            // getInt without a default throws when the key is absent, so on the first run the
            // catch stores the version without recording an upgrade time.
            int lastMiuiVersion = Settings.Secure.getInt(context.getContentResolver(), GS_MIUI_VERSION);
            // Read after the stored value, so on a first run getInt throws before this line and
            // the catch reads the code itself.
            int curMiuiVersion = DeviceFeatureUtils.getMiuiUiVersionCode();
            //保存当前miui版本号
            Log.i(TAG, "saveCurMiuiVersion: curMiuiVersion = " + curMiuiVersion);
            Settings.Secure.putInt(context.getContentResolver(), GS_MIUI_VERSION, curMiuiVersion);
            //如果当前miui版本号与上次生成版本号不一致, 记录当前时间戳为版本升级时间
            if (curMiuiVersion != lastMiuiVersion) {
                saveMiuiVersionUpgradeTime(context);
            }
        } catch (Exception e) {
            int curMiuiVersion = DeviceFeatureUtils.getMiuiUiVersionCode();
            Log.i(TAG, "catch saveCurMiuiVersion: curMiuiVersion = " + curMiuiVersion);
            Settings.Secure.putInt(context.getContentResolver(), GS_MIUI_VERSION, curMiuiVersion);
            Log.e(TAG, "isRegisterActivationTime: ", e);
        }

    }

    /**
     * 获取设备首次启用时间, 如果未启用则返回0
     */
    public static long getActivationTime(final Context context) {
        long activationTime = ZERO;
        try {
            // A missing key, through the 0L passed as default, and an exception both leave 0,
            // which reports activated false; the event is sent on every call.
            activationTime = AppSettingsPrefs.getLong("deviceActiveTime", 0L);
            GsUtils.logDebug(TAG, "getActivationTime = " + activationTime);
        } catch (Exception e) {
            Log.e(TAG, "getActivationTime: ", e);
        }
        // ZERO is unboxed, so this is a plain numeric comparison with the long.
        final boolean activated = activationTime != ZERO;
        AnalyticsEvents.trackActiveMode(activated);

        return activationTime;
    }

    /**
     * 获取OS大版本升级时间, 如果从未升级过则返回-1
     */
    public static long getLargeVersionUpgradeTime(
            final Context context) {
        // getLong without a default throws when the key is absent, which leaves -1.
        long miuiVersionUpgradeTime = MINUS_ONE;
        try {
            ContentResolver cr = context.getContentResolver();
            miuiVersionUpgradeTime = Settings.Secure.getLong(cr, GS_OS_LARGE_VERSION_TIME);
        } catch (Exception e) {
            Log.e(TAG, "getMiuiVersionUpgradeTime: ", e);
        }
        return miuiVersionUpgradeTime;
    }

    /**
     * 获取OS版本升级时间, 如果从未升级过则返回0
     */
    public static long getMiuiVersionUpgradeTime(
            final Context context) {
        // Stays 0 until saveCurMiuiVersion has seen a version change.
        long miuiVersionUpgradeTime = ZERO;
        try {
            ContentResolver cr = context.getContentResolver();
            miuiVersionUpgradeTime = Settings.Secure.getLong(cr, GS_MIUI_VERSION_UPGRADE_TIME);
        } catch (Exception e) {
            Log.e(TAG, "getMiuiVersionUpgradeTime: ", e);
        }

        //上报版本升级所处的模式
        AnalyticsEvents.trackUpgradeMode(miuiVersionUpgradeTime != ZERO);
        return miuiVersionUpgradeTime;
    }

    private static String getIncrementalVersion() {
        String versionIncremental = Build.VERSION.INCREMENTAL;
        if (TextUtils.isEmpty(versionIncremental)) {
            return "";
        }
        final Pattern pattern = Pattern.compile("^(os\\d+\\.\\d+\\.\\d+\\.\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(versionIncremental);
        if (m.find()) {
            versionIncremental = m.group(1);
        }
        return versionIncremental;
    }

    /**
     * 获取OS小版本升级时间(包括OS大版本修订版本号发生变事件和构建版本发生变化事件)
     */
    public static long getSmallVersionUpgradeTime(
            final Context context) {
        // Stays -1 when the key was never written.
        long smallVersionUpgradeTime = MINUS_ONE;
        try {
            ContentResolver cr = context.getContentResolver();
            smallVersionUpgradeTime = Settings.Secure.getLong(cr, GS_OS_SMALL_VERSION_TIME);
        } catch (Exception e) {
            Log.e(TAG, "getMiuiVersionUpgradeTime: ", e);
        }
        return smallVersionUpgradeTime;
    }

    private static String[] splitVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return new String[0];
        }
        final Pattern p = Pattern.compile("^[a-zA-Z]*(.*)$");
        final Matcher m = p.matcher(version);
        if (m.find()) {
            version = m.group(1);
            //分隔的版本号
            return version.split("\\.");
        }

        return new String[0];
    }

    /**
     * 恢复初始状态
     */
    private static void resetVersion(final ContentResolver cr, final VersionInfo current) {
        saveOsVersion(cr, current.major, current.minor, current.stage, current.build);
        // -1 in both times means no upgrade seen yet, and the getters return it unchanged.
        Settings.Secure.putLong(cr, GS_OS_LARGE_VERSION_TIME, -1L);
        Settings.Secure.putLong(cr, GS_OS_SMALL_VERSION_TIME, -1L);
    }

    /**
     * 保存基线版本号
     */
    private static void saveOsVersion(
            final ContentResolver cr,
            final int curMajor,
            final int curMinor,
            final String curStage,
            final String curBuild) {
        // An empty build leaves a trailing dot: 2.0.105. splits back to three fields, since split
        // drops trailing empty strings, and reparses with an empty build, so the round trip holds.
        final String curVersion = curMajor + "." + curMinor + "." + curStage + "." + curBuild;
        Settings.Secure.putString(cr, GS_OS_VERSION, curVersion);
    }

    /**
     * 保存版本升级时间
     */
    private static void updateUpgradeTime(
            final ContentResolver cr,
            final VersionInfo current,
            final boolean largeUpgrade,
            final boolean smallUpgrade) {
        // The baseline moves only on an upgrade. Each branch stamps just its own timestamp, and
        // the other one keeps its previous value.
        if (largeUpgrade) {
            //更新系统版本基线
            saveOsVersion(cr, current.major, current.minor, current.stage, current.build);
            // Wall-clock time, so a device clock change also shifts what the getters return.
            Settings.Secure.putLong(cr, GS_OS_LARGE_VERSION_TIME, System.currentTimeMillis());
        } else {
            if (smallUpgrade) {
                //更新系统版本基线
                saveOsVersion(cr, current.major, current.minor, current.stage, current.build);
                Settings.Secure.putLong(cr, GS_OS_SMALL_VERSION_TIME, System.currentTimeMillis());
            }
        }
    }

    /**
     * 判断系统是否大版本升级
     */
    private static boolean isLargeUpgrade(
            final VersionInfo current,
            final VersionInfo last) {
        // Compares adjustedMinor, so going from minor 2 stage "99" to minor 2 stage "100" counts
        // as a large upgrade even though minor itself is unchanged.
        return  current.major != last.major ||
                current.adjustedMinor != last.adjustedMinor;
    }

    /**
     * 判断构建版本是否发生变化
     */
    private static boolean isBuildChanged(
            final VersionInfo current,
            final VersionInfo last) {
        // An empty current build never counts as a change, so a build that drops out of the
        // version string does not trigger a small upgrade.
        return  current.major == last.major &&
                current.minor == last.minor &&
                current.stage.equals(last.stage) &&
                !TextUtils.isEmpty(current.build) &&
                !current.build.equals(last.build);
    }

    /**
     * 判断是否小版本升级
     */
    private static boolean isSmallUpgrade(
            final VersionInfo current,
            final VersionInfo last,
            final boolean largeUpgrade,
            final boolean buildChanged) {
        // Large takes precedence, so when both apply only the large time is written. With major
        // and adjusted minor unchanged, any stage change is a small upgrade.
        return  !largeUpgrade &&
                (buildChanged || !current.stage.equals(last.stage));
    }

    /**
     * 获取系统基线版本号
     */
    private static String getOsVersion(
            final ContentResolver cr) {
        // Null when the key was never written; checkUpgrade treats that like empty and stores a
        // fresh baseline.
        return Settings.Secure.getString(cr, GS_OS_VERSION);
    }

    /**
     * Empty input, fewer than three fields, or a non-numeric major or minor all yield null. A
     * missing fourth field becomes an empty build.
     */
    private static VersionInfo parseVersion(final String version) {
        try {
            final String[] versionArray = splitVersion(version);
            int major = Integer.parseInt(versionArray[0]);
            int minor = Integer.parseInt(versionArray[1]);
            String stage = versionArray[2];
            // Fields after the fourth are ignored, so an unmatched INCREMENTAL with more parts
            // compares on its first four only.
            String build = versionArray.length >= 4 ? versionArray[3] : "";
            return new VersionInfo(major, minor, stage, build);
        } catch (Exception e) {
            Log.e(TAG, "parseVersion error", e);
        }
        return null;
    }

    /**
     * 保存系统升级事件
     */
    private static void saveMiuiVersionUpgradeTime(final Context context) {
        // Wall-clock milliseconds, read back by getMiuiVersionUpgradeTime.
        Settings.Secure.putLong(context.getContentResolver(), GS_MIUI_VERSION_UPGRADE_TIME, System.currentTimeMillis());
    }

}
