/*
 * Holds a fixed set of fully qualified activity class names and uses it, with one name prefix, to
 * decide when to report daily usage. recordDailyUsage hands the work to BackgroundExecutor. The
 * task skips excluded names and otherwise reports at most once per calendar day. The last-record
 * time kept in SettingsPrefs is the state shared between calls.
 */
package app.device;

import com.miui.networkassistant.utils.DateUtil;
import com.miui.securitycenter.Application;

import java.util.HashSet;
import java.util.Set;

import app.power.BackgroundExecutor;
import miui.os.Build;
import settings.SettingsPrefs;
import stats.CardStatistics;

public abstract class ActivityWhitelist {
    /**
     * Filled once in the static initializer and not changed anywhere in this class; it is a raw
     * Set of String class names. Lookups are exact string matches, so a name that differs in any
     * character, case included, is not treated as listed.
     */
    private static final Set activityWhitelist;

    static {
        HashSet tmpSet = new HashSet();
        activityWhitelist = tmpSet;
        tmpSet.add("com.miui.applicationlock.ConfirmAccessControl");
        activityWhitelist.add("com.miui.wakepath.ui.ConfirmStartActivity");
        activityWhitelist.add("com.miui.permcenter.permissions.SystemAppPermissionDialogActivity");
        activityWhitelist.add("com.miui.jalsaro.ui.JalsaRoActivity");
        activityWhitelist.add("com.miui.jalsaro.ui.JalsaRoHelper");
        activityWhitelist.add("com.miui.luckymoney.ui.activity.OpenLockScreenActivity");
        activityWhitelist.add("com.miui.applicationlock.TransitionHelper");
        activityWhitelist.add("com.miui.soltezo.xunyou.XunyouAlertActivity");
        activityWhitelist.add("com.miui.soltezo.ui.WelcomActivity");
        activityWhitelist.add("com.miui.permcenter.privacymanager.AppBackgroundManagerActivity");
        activityWhitelist.add("com.miui.optimizemanage.MainActivity");
        activityWhitelist.add("com.miui.permcenter.install.PackageManagerActivity");
        activityWhitelist.add("com.miui.permcenter.install.AdbInstallActivity");
        activityWhitelist.add("com.miui.googlebase.ui.GmsCoreSettings");
        activityWhitelist.add("com.miui.permcenter.root.RootManagementActivity");
        activityWhitelist.add("com.miui.antispam.ui.activity.MarkNumGuideActivity");
        activityWhitelist.add("com.miui.permcenter.install.AdbInstallVerifyActivity");
        activityWhitelist.add("com.miui.permcenter.install.AdbInputApplyActivity");
        activityWhitelist.add("com.miui.permcenter.install.ObviDorAuthHistoryActivity");
        activityWhitelist.add("com.miui.permcenter.root.RootApplyActivity");
        activityWhitelist.add("com.miui.permcenter.detection.PrivacyRiskDetectionActivity");
        activityWhitelist.add("com.miui.securityscan.ui.scanresult.AppInfoActivity");
        activityWhitelist.add("com.miui.nativead.NativeInterstitialAdActivity");
        activityWhitelist.add("com.miui.permcenter.settings.PrivacyProvisionActivity");
        activityWhitelist.add("com.miui.fenrimex.quickoptimize.FenriMexMainActivity");
        activityWhitelist.add("com.miui.appcompatibility.AppExcepitonTipsActivity");
        activityWhitelist.add("com.miui.antivirus.RiskListActivity");
        activityWhitelist.add("com.miui.securityscan.ui.scanresult.SystemActivity");
        activityWhitelist.add("com.google.android.gms.ads.AdActivity");
        activityWhitelist.add("com.miui.antispam.ui.activity.AntiSpamModeChooseActivity");
        activityWhitelist.add("com.miui.optimizemanage.illproc.mediascantimeout.MediaScanTimeoutActivity");
        activityWhitelist.add("com.miui.antivirus.VirusDetailActivity");
        activityWhitelist.add("com.miui.fenrimex.savemode.ExtremePowerSaveActivitya");
        activityWhitelist.add("com.miui.securitycenter.WaterMarkTipsActivity");
        activityWhitelist.add("com.miui.antispam.ui.activity.AntiSpamModeDesActivity");
        activityWhitelist.add("com.facebook.ads.AudienceNetworkActivity");
        activityWhitelist.add("com.miui.permcenter.DebugSettingsAcitivty");
        activityWhitelist.add("com.miui.antivirus.RiskDetailActivity");
        activityWhitelist.add("com.miui.permcenter.permissions.AppPermissionsUseActivity");
        activityWhitelist.add("com.miui.permcenter.privacymanager.behaviorrecord.AppPrivacyMonitorManagerActivity");
    }

    /**
     * Returns the shared set itself, not a copy, so anything a caller adds or removes changes what
     * recordDailyUsage excludes.
     */
    static Set getActivityWhitelist() {
        return activityWhitelist;
    }

    /**
     * Returns at once on international builds. Otherwise the check and report run later on the
     * background executor, so the caller gets no result and isn't blocked by the preference reads.
     * A null packageName fails inside the background task at startsWith, not in the caller.
     */
    public static void recordDailyUsage(String packageName) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Names under the network assistant prefix, or names exactly matching a listed
                // class, never trigger a report and never update the stored time.
                if (packageName.startsWith("com.miui.networkassistant")
                        || getActivityWhitelist().contains(packageName)) {
                    return;
                }

                Application application = Application.getInstance();
                long cardTime = SettingsPrefs.getLastRecordTime(application);
                // A stored time of 0 means nothing has been recorded yet. Example: last record
                // yesterday at 23:50 and now 00:10 today are different days, so usage is reported
                // and the time is stored; a second call at 00:20 finds the same day and does
                // nothing.
                if (cardTime == 0 || !DateUtil.isTheSameDay(cardTime, System.currentTimeMillis())) {
                    CardStatistics.reportDailyUsage();
                    // The time is stored only after the report call returns, so if
                    // reportDailyUsage throws, the old time stays and the next call tries again.
                    SettingsPrefs.setLastRecordTime(application, System.currentTimeMillis());
                }
            }
        });
    }
}
