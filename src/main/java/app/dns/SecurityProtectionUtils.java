/*
 * Static helpers for a security settings area. They build search-index rows that point to security
 * features, read status flags from settings and providers, apply defaults on start and post
 * background work. buildSearchIndex is the main path: it checks build type and UI version, picks a
 * breadcrumb and icon, then appends rows feature by feature, each behind its own support check.
 * The status readers are independent of each other and of the index. initOnStart only acts on
 * international builds, through applyInternationalDefaults.
 */
package app.dns;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.common.utils.ActionStatHelper;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ShutDownPasswordUtils;
import com.miui.common.utils.UserUtils;
import com.miui.selvaza.SelvaZaUtils;
import com.miui.warningcenter.caraccident.CarAccidentUtils;

import analytics.carsickness.CarSicknessUtils;
import app.common.DeviceFeatureUtils;
import app.device.PrivacyAgreementHelper;
import melveNo.AiGuardSettings;
import app.power.BackgroundExecutor;
import obbenex.stats.AccountRepository;
import settings.SecureSettingsReader;

import miui.cloud.finddevice.FindDeviceStatusManagerProvider;
import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class SecurityProtectionUtils {

    /**
     * The only step is applyInternationalDefaults, so on non-international builds this call
     * changes nothing.
     */
    public static void initOnStart(Context context) {
        applyInternationalDefaults(context);
    }

    /**
     * Appends one search row per security entry to the cursor. Each row's summaryOn is the
     * breadcrumb prefix, then "/", then the row's title. When the UI version is at most 14, the
     * icon from getIconResId() replaces the passed icon. Any exception stops further rows, but
     * rows already added stay in the cursor.
     */
    public static void buildSearchIndex(Context context, MatrixCursor cursor, Object icon) {
        // International builds get no rows at all, and the cursor is left untouched.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        // Below UI version 11 the cursor is also left untouched.
        if (!DeviceFeatureUtils.isMiuiUiVersionAtLeast11()) {
            return;
        }
        try {
            // Computed once and reused for both the breadcrumb prefix and the icon swap below, so
            // the two decisions always agree.
            boolean isMiuiUiVersionAtMost14 = DeviceFeatureUtils.isMiuiUiVersionAtMost14();
            String breadcrumb = context.getString(R.string.security_protection_utils_search_index_2);
            // On newer UI versions the breadcrumb gains the compact action-bar title as a parent
            // level. For example, titles A and B give "A/B", and a row titled C then gets
            // summaryOn "A/B/C" instead of "B/C".
            if (!isMiuiUiVersionAtMost14) {
                breadcrumb = context.getString(R.string.security_compact_action_bar_title_2) + "/" + breadcrumb;
            }
            if (isMiuiUiVersionAtMost14) {
                icon = getIconResId();
            }
            // Intent.parseUri can throw URISyntaxException. That lands in the catch below, and
            // since no row has been added yet, the cursor would stay empty.
            Intent findDeviceIntent = Intent.parseUri(
                    "#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.ShareLocationProxyActivity;end",
                    0);
            String findDeviceTitle = context.getString(R.string.security_preference_click_title_4);
            String findDeviceSummary = breadcrumb + "/" + findDeviceTitle;

            // The find-device row has no support check, and its target is stored as a URI string
            // instead of a package and action.
            cursor.newRow()
                    .add("title", findDeviceTitle).add("iconResId", icon)
                    .add("summaryOn", findDeviceSummary).add("intentUri", findDeviceIntent.toUri(0))
                    .add("other", "ex_func_find_device");

            Intent shutDownPasswordIntent = new Intent("miui.intent.action.SHUT_DOWN_PASSWORD_ACTIVITY");
            // Both checks must pass: some activity must resolve the action, and the device must
            // support a shutdown password.
            if (AppListUtils.isIntentResolvable(context, shutDownPasswordIntent)
                    && ShutDownPasswordUtils.supportShutDownPassword(context)) {
                String shutDownPasswordTitle = context.getString(R.string.security_preference_click_title_7);
                String shutDownPasswordSummary = breadcrumb + "/" + shutDownPasswordTitle;

                cursor.newRow()
                        .add("title", shutDownPasswordTitle).add("iconResId", icon)
                        .add("summaryOn", shutDownPasswordSummary)
                        .add("intentTargetPackage", context.getPackageName())
                        .add("intentAction", "miui.intent.action.SHUT_DOWN_PASSWORD_ACTIVITY");
            }

            Intent selvaZaIntent = SelvaZaUtils.buildSelvaZaIntentOrNull(context);
            // The row uses selvaZaIntent.getAction(), so the null check must stay before the row
            // is built.
            if (SelvaZaUtils.isSelvaZaSupported() && selvaZaIntent != null) {
                String selvaZaTitle = context.getString(R.string.security_preference_click_title_8);
                String selvaZaSummary = breadcrumb + "/" + selvaZaTitle;
                String selvaZaKeywords = context.getString(R.string.security_protection_utils_search_index);

                cursor.newRow()
                        .add("title", selvaZaTitle).add("keywords", selvaZaKeywords)
                        .add("iconResId", icon).add("summaryOn", selvaZaSummary)
                        .add("intentTargetPackage", context.getPackageName())
                        .add("intentAction", selvaZaIntent.getAction());
            }

            // Safe install mode is listed on UI 15 and above, except when UserUtils.isJpSbRegion
            // is true.
            if (DeviceFeatureUtils.isMiuiUiVersionAtLeast15() && !UserUtils.isJpSbRegion()) {
                Intent intent = new Intent();
                intent.setClassName("com.miui.packageinstaller",
                        "com.miui.packageInstaller.ui.secure.SecureModeActivity");
                intent.putExtra("safe_mode_ref", "setting_entry");
                intent.putExtra("safe_mode_type", "setting");

                // The title depends on the full_security_protect_version secure setting, read
                // through isFullSecuritySupported.
                String title = isFullSecuritySupported(context)
                        ? context.getString(R.string.security_title)
                        : context.getString(R.string.security_title_2);

                String safeInstallSummary = breadcrumb + "/" + title;

                cursor.newRow()
                        .add("title", title).add("iconResId", icon)
                        .add("summaryOn", safeInstallSummary)
                        .add("intentTargetPackage", "com.miui.packageinstaller")
                        .add("intentTargetClass", "com.miui.packageInstaller.ui.secure.SecureModeActivity")
                        .add("other", "ex_func_safe_install_mode");
            }

            // The warning-center row has no condition, so it is added whenever the code gets this
            // far.
            String warningCenterTitle = context.getString(R.string.security_protection_utils_warning_center_title);
            String warningCenterSummary = breadcrumb + "/" + warningCenterTitle;
            cursor.newRow()
                    .add("title", warningCenterTitle).add("iconResId", icon)
                    .add("summaryOn", warningCenterSummary)
                    .add("intentTargetPackage", context.getPackageName())
                    .add("intentAction", "miui.intent.action.WARNINGCENTER_MAIN");

            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            // Voice capability gates both the SOS row and the electric-risk row. A device that
            // cannot place calls gets neither.
            if (tm.isVoiceCapable()) {
                String sosTitle = context.getString(R.string.security_protection_utils_sos_title);
                String sosSummary = breadcrumb + "/" + sosTitle;
                Intent sosIntent = Intent.parseUri(
                        "#Intent;component=com.android.settings/.SubSettings;S.%3Asettings%3Ashow_fragment=com.android.settings.emergency.ui.SosSettings;end",
                        0);
                // The fragment title extra is added before toUri, so it is encoded into the stored
                // intentUri and the settings screen shows the same title as the search row.
                sosIntent.putExtra(":settings:show_fragment_title", sosTitle);
                cursor.newRow()
                        .add("title", sosTitle).add("iconResId", icon)
                        .add("summaryOn", sosSummary)
                        .add("intentTargetPackage", "com.android.settings")
                        .add("intentUri", sosIntent.toUri(0));

                String electricTitle = context.getString(R.string.security_protection_utils_electric_title);
                String electricSummary = breadcrumb + "/" + electricTitle;
                cursor.newRow()
                        .add("title", electricTitle).add("iconResId", icon)
                        .add("summaryOn", electricSummary)
                        .add("intentTargetPackage", context.getPackageName())
                        .add("intentAction", "miui.intent.action.ELECTRIC_RISK");
            }

            // The NFC payment row is added with no condition.
            String nfcTitle = context.getString(R.string.security_protection_utils_nfc_title);
            String nfcSummary = breadcrumb + "/" + nfcTitle;
            cursor.newRow()
                    .add("title", nfcTitle).add("iconResId", icon)
                    .add("summaryOn", nfcSummary)
                    .add("intentTargetPackage", context.getPackageName())
                    .add("intentAction", "miui.intent.action.SAFE_PAY_MONITOR_SETTINGS");

            // In restricted mode the firewall entry is only listed when the helper allows it
            if (!DeviceWindowUtils.isRestrictedMode() || ActionStatHelper.isEnabled()) {
                String firewallTitle = context.getString(R.string.security_protection_utils_firewall_title);
                String firewallSummary = breadcrumb + "/" + firewallTitle;
                cursor.newRow().add("title", firewallTitle).add("iconResId", icon)
                        .add("summaryOn", firewallSummary).add("intentTargetPackage", context.getPackageName())
                        .add("intentAction", "miui.intent.action.SET_FIREWALL");
            }

            // This row needs both non-restricted mode and a non-flip device. Unlike the firewall
            // row, nothing overrides restricted mode here.
            if (!DeviceWindowUtils.isRestrictedMode() && !DeviceUtils.isFlipDevice()) {
                String securityCenterTitle = context.getString(R.string.security_protection_utils_search_index_3);
                String securityCenterSummary = breadcrumb + "/" + securityCenterTitle;
                cursor.newRow().add("title", securityCenterTitle).add("iconResId", icon)
                        .add("summaryOn", securityCenterSummary).add("intentTargetPackage", context.getPackageName())
                        .add("intentAction", "miui.intent.action.SECURITY_CENTER");
            }

            // The car accident and car sickness rows point to explicit activity classes in this
            // package instead of intent actions.
            if (CarAccidentUtils.isSupportCarAccidentDetect(context)) {
                String carAccidentTitle = context.getString(R.string.security_protection_utils_car_accident_title);
                String carAccidentSummary = breadcrumb + "/" + carAccidentTitle;
                cursor.newRow()
                        .add("title", carAccidentTitle).add("iconResId", icon)
                        .add("summaryOn", carAccidentSummary)
                        .add("intentTargetPackage", context.getPackageName())
                        .add("intentTargetClass", "com.miui.warningcenter.caraccident.WarningCarAccidentActivity");
            }

            if (CarSicknessUtils.isSupported(context)) {
                String carSicknessTitle = context.getString(R.string.security_protection_utils_car_sickness_title);
                String carSicknessSummary = breadcrumb + "/" + carSicknessTitle;
                cursor.newRow()
                        .add("title", carSicknessTitle).add("iconResId", icon)
                        .add("summaryOn", carSicknessSummary)
                        .add("intentTargetPackage", context.getPackageName())
                        .add("intentTargetClass", "com.miui.carsickness.ui.CarSicknessReliefSettingsActivity");
            }

        } catch (Exception e) {
            Log.e("SecurityProtectionUtils", "buildSecuritySettingsSearch failed, ", e);
        }
    }

    /**
     * Sets the settings fragment title extra only on intents with an explicit component in
     * com.android.settings. Null intents and intents without a component are returned as they are.
     * The same intent object is changed and returned. For example, a
     * com.android.settings/.SubSettings component with resId R gets :settings:show_fragment_title
     * set to the string for R.
     */
    public static Intent putFragmentTitle(Context context, Intent intent, int resId) {
        if (intent == null || intent.getComponent() == null) {
            return intent;
        }
        if ("com.android.settings".equals(intent.getComponent().getPackageName())) {
            intent.putExtra(":settings:show_fragment_title", context.getString(resId));
        }
        return intent;
    }

    /**
     * Window version levels above 13 use the _2 drawable and lower levels use the other one. It
     * returns Object so the result can replace the caller's icon parameter directly.
     */
    private static Object getIconResId() {
        return DeviceWindowUtils.getVersionLevel() > 13 ? R.drawable.security_protection_utils_icon_res_id_2 : R.drawable.security_protection_utils_icon_res_id;
    }

    /**
     * Any exception from the provider is logged and reported as false, so false means either off
     * or unknown.
     */
    public static boolean isFindDeviceOpen(Context context) {
        boolean status = false;

        try {
            status = FindDeviceStatusManagerProvider.isOpen(context.getApplicationContext());
        } catch (Exception e) {
            Log.e("SecurityProtectionUtils", "isFindDeviceOpen error", e);
        }

        return status;
    }

    /**
     * True when the repository returns at least one account.
     */
    public static boolean hasCloudAccount(Context context) {
        return AccountRepository.getAccounts(context).size() > 0;
    }

    public static boolean isSosEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // SOS counts as on only when the secure setting equals exactly 1. A missing setting
        // defaults to 0, which reads as off.
        return Settings.Secure.getInt(resolver, "key_miui_sos_enable", 0) == 1;
    }

    /**
     * A null context is logged and treated as unsupported. Otherwise the
     * full_security_protect_version secure setting decides, and it is false when absent.
     */
    public static boolean isFullSecuritySupported(Context context) {
        boolean isSupport = false;
        if (context == null) {
            Log.d("SecurityProtectionUtils", "isSupport: context is null");
            return isSupport;
        }
        isSupport = SecureSettingsReader.getBoolean(context.getContentResolver(),
                "full_security_protect_version", false);
        return isSupport;
    }

    private static void applyInternationalDefaults(Context context) {
        // Analytics is enabled only when all three conditions hold: international build, not an
        // excluded build, and AiGuardSettings unsupported. This method never disables it.
        if (Build.IS_INTERNATIONAL_BUILD
                && !DeviceWindowUtils.isExcludedBuild()
                && !AiGuardSettings.isSupported()) {
            PrivacyAgreementHelper.setAnalyticsEnabled(context, true);
        }
    }

    public static void postSecurityTask(Context context) {
        // Hands a DismissRearCardTask to BackgroundExecutor and returns without waiting for it to
        // finish.
        BackgroundExecutor.execute(new DismissRearCardTask(context));
    }

    /** Payment protection is on while at least one payment app is monitored. */
    public static boolean isPaymentProtectOn(Context context) {
        return !app.antivirus.accessibility.AntiFraudAppList.getMonitoredPkgList(context).isEmpty();
    }
}
