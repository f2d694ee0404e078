/*
 * Shows a preference screen of security and emergency features, sets each entry's visibility once
 * from device support checks, and fills in on/off summaries from a background load.
 * onCreatePreferences binds every entry it finds to this fragment as click listener and starts
 * loader 195. PreferenceStatusLoader reads each feature's state into a map keyed by fixed names,
 * and onLoadFinished hands that map to updatePreferenceStates, which matches the keys against its
 * own key-to-preference map. onResume restarts the loader on every resume after the first, and a
 * ContentObserver updates the motion sickness summary directly when its system setting changes.
 * Clicks go through onPreferenceClick to openSettingsTarget, which parses an intent URI string and
 * picks a launch path by comparing that string against fixed values.
 */
package com.miui.permcenter.privacycenter

import com.miui.analytics.AnalyticsUtil
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import com.miui.common.CommonConfig2
import com.miui.common.tools.AsyncAppLoader
import com.miui.common.utils.ActionStatHelper
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.ActivityUtils
import app.cleaner.ActivityStarter
import com.miui.common.utils.PackageUtils
import com.miui.common.utils.ShutDownPasswordUtils
import com.miui.common.utils.ToastUtils
import com.miui.earthquakewarning.utils.Utils
import com.miui.electricrisk.ElectricProtectSettings
import com.miui.securitycenter.Application
import com.miui.selvaza.SelvaZaUtils
import com.miui.warningcenter.caraccident.CarAccidentUtils
import com.miui.warningcenter.mijia.MijiaUtils
import flags.DebugFlags
import app.common.DeviceFeatureUtils
import java.lang.ref.WeakReference
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import analytics.carsickness.CarSicknessUtils
import app.dns.SecurityProtectionUtils
import settings.SecureSettingsReader
import com.miui.securitycenter.R

/**
 * Acts as click listener for every bound entry and as callback for a single loader with id 195;
 * the same id is used at every initLoader, restartLoader and destroyLoader call, so changing it
 * means changing all of them together.
 */
class SecurityFragment : PreferenceFragment(), OnPreferenceClickListener, LoaderManager.LoaderCallbacks<Map<String, Boolean>> {
    /**
     * Each field holds the preference found by key in onCreatePreferences, or null when the XML
     * has no such key; onPreferenceClick compares clicks against these fields by identity, so a
     * null field never matches.
     */
    private var findDevicePreference: TextPreference? = null
    private var powerOffPasswordPreference: TextPreference? = null
    private var simProtectPreference: TextPreference? = null
    private var antispamScanPreference: TextPreference? = null
    private var familyGuardPreference: TextPreference? = null
    private var antiFraudPreference: TextPreference? = null
    private var paymentProtectPreference: TextPreference? = null
    private var sosPreference: TextPreference? = null
    private var emergencyCardPreference: TextPreference? = null
    private var carAccidentPreference: TextPreference? = null
    private var earthquakeWarningPreference: TextPreference? = null
    private var naturalDisasterPreference: TextPreference? = null
    private var smartHomePreference: TextPreference? = null
    private var emergencyContactPreference: TextPreference? = null
    private var morePreference: TextPreference? = null
    private var securityCenterPreference: TextPreference? = null
    private var motionSicknessPreference: TextPreference? = null
    /**
     * Rebuilt on each updatePreferenceStates call, mapping the loader's string keys to the
     * preference fields; a key missing here, or a null preference, is skipped by the safe cast.
     * Cleared in onDestroy.
     */
    private var preferenceStatusMap: MutableMap<String, Any?>? = null
    private var loaderManager: LoaderManager? = null
    /**
     * Lets onResume skip the first resume, because onCreatePreferences has already started a load
     * through initLoader.
     */
    private var firstResume: Boolean = true
    /**
     * Non-null only when the motion sickness entry was visible at creation; onDestroy unregisters
     * it from the content resolver.
     */
    private var carSicknessObserver: CarSicknessModeObserver? = null

    /**
     * Refreshes the motion sickness summary as soon as the observed system setting changes,
     * without waiting for a loader pass. The fragment is held weakly so the registration with the
     * content resolver does not by itself keep the fragment reachable.
     */
    private class CarSicknessModeObserver(fragment: SecurityFragment, handler: Handler) : ContentObserver(handler) {
        private val fragmentRef: WeakReference<SecurityFragment> = WeakReference(fragment)

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Each early return covers a state with nothing to update: the fragment has been
            // collected, it is detached from its context, or the entry is absent from the XML.
            val fragment = fragmentRef.get()
            if (fragment == null) {
                return
            }
            val context = fragment.context
            if (context == null) {
                return
            }
            val preference = fragment.motionSicknessPreference
            if (preference == null) {
                return
            }
            // Uses the same two summary strings as updatePreferenceStates: text_2 when the mode is
            // enabled, the plain text otherwise.
            preference.setText(if (CarSicknessUtils.isModeEnabled(context)) R.string.security_preference_text_2 else R.string.security_preference_text)
        }
    }

    /**
     * Reads the feature toggles in the loader's background call and returns them as a map whose
     * keys must equal those in updatePreferenceStates; a key present in only one of the two maps
     * changes no summary.
     */
    private class PreferenceStatusLoader(context: Context) : AsyncAppLoader(context) {
        private fun buildStatusMap(context: Context): Map<String, Boolean> {
            val findDeviceOn = SecurityProtectionUtils.isFindDeviceOpen(context)
            val powerOffOn = ShutDownPasswordUtils.isShutDownPasswordEnabled(context)
            val simProtectOn = SelvaZaUtils.isSelvaZaEnabled(context)
            // A missing setting is read as false.
            val familyGuardOn = SecureSettingsReader.getBoolean(context.contentResolver, "full_security_protect_on", false)
            // Anti-fraud counts as on when any one of five protections is on; the screen and money
            // protections count only where the device reports support, so money protection enabled
            // on an unsupported device contributes false.
            val antiFraudOn = ElectricProtectSettings.isCloudAntispamOn(context) || ElectricProtectSettings.getIfProtectMmsButtonEnable() || ElectricProtectSettings.getIfProtectAppEnable() || (ElectricProtectSettings.isSupportProtectScreen() && ElectricProtectSettings.getIfProtectScreenIsEnable()) || (ElectricProtectSettings.isSupportProtect() && ElectricProtectSettings.getIfProtectEnableMoney())
            val paymentOn = SecurityProtectionUtils.isPaymentProtectOn(context)
            val sosOn = SecurityProtectionUtils.isSosEnabled(context)
            val carAccidentOn = CarAccidentUtils.isCarAccidentDetectionEnable()
            val earthquakeOn = Utils.isEarthquakeWarningOpen()
            // Disaster warning counts as on when either push toggle is on.
            val disasterOn = com.miui.warningcenter.disasterwarning.Utils.getSystemPushToggle() || com.miui.warningcenter.disasterwarning.Utils.getStrongPushToggle()
            val smartHomeOn = MijiaUtils.isMijiaWarningOpen()
            val motionOn = CarSicknessUtils.isModeEnabled(context)
            // The antispam and emergency contact entries are not read here; the loader leaves the
            // antispam summary untouched, and emergency contacts are handled separately in
            // updatePreferenceStates.
            return mapOf(
                    "mFindDevicePreference" to findDeviceOn,
                    "mPowOffPasswordPreference" to powerOffOn,
                    "mSimProtectPreference" to simProtectOn,
                    "mFamilyGuardPreference" to familyGuardOn,
                    "mAntiFraudPreference" to antiFraudOn,
                    "mPaymentProtectPreference" to paymentOn,
                    "mSosPreference" to sosOn,
                    "mCarAccidentWarningPreference" to carAccidentOn,
                    "mEarthquickWarningPreference" to earthquakeOn,
                    "mNaturalDisasterWarningPreference" to disasterOn,
                    "mSmartHomeWarningPreference" to smartHomeOn,
                    "mMotionSicknessPreference" to motionOn,
            )
        }

        /**
         * Uses the application instance's context rather than the loader's, and returns an empty
         * map when that context is null, in which case updatePreferenceStates stops before
         * touching any summary.
         */
        fun loadStatusMap(): Map<String, Boolean> {
            val context = (Application.getInstance() as Context).applicationContext
            if (context == null) {
                return mapOf<String, Boolean>()
            }
            return buildStatusMap(context)
        }

        override fun loadInBackground(): Map<String, Boolean> {
            return loadStatusMap()
        }
    }

    /**
     * Launches the screen for one entry from an intent URI string. The string is parsed and titled
     * with titleResId first, then compared against fixed values to choose a launch path; any
     * exception from parsing or launching is printed and swallowed, so a bad string results in
     * nothing visible. An empty action does nothing.
     */
    private fun openSettingsTarget(action: String, titleResId: Int) {
        try {
            if (!TextUtils.isEmpty(action)) {
                // Parsing and titling run for every action, including the branches that build or
                // open their own intent and never use launchIntent.
                val intent = Intent.parseUri(action, 0)
                val launchIntent = SecurityProtectionUtils.putFragmentTitle(context, intent, titleResId)
                // Find device path: the share-location activity is launched instead, tagged with
                // this package as intent_source, unless the debug flag is set or the query finds
                // no activity, in which case the titled find device intent is used.
                if ("#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.MiCloudFindDeviceStatusActivity;end" == action) {
                    val shareLocationIntent = Intent.parseUri("#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.ShareLocationProxyActivity;end", 0)
                    val activities = context?.packageManager?.queryIntentActivities(shareLocationIntent, 1)
                    var target = launchIntent
                    // Prefer the share-location entry when it can be resolved
                    if (!DebugFlags.enabled && !activities.isNullOrEmpty()) {
                        shareLocationIntent.putExtra("intent_source", context?.packageName)
                        target = shareLocationIntent
                    }
                    // This path starts through ActivityStarter and, unlike the branches below,
                    // shows no toast of its own.
                    ActivityStarter.startActivity(context, target)
                } else if ("#Intent;action=miui.intent.action.SIM_LOCK_CHOOSE;end" == action) {
                    // SIM lock ignores the parsed intent and delegates entirely to SelvaZaUtils.
                    SelvaZaUtils.openSelvaZaSettings(context)
                } else if ("#Intent;component=com.android.settings/.SubSettings;S.:settings:show_fragment=com.android.settings.security.SecuritySettings;end" == action) {
                    // Only the more-settings entry sends this exact string; it adds the fragment
                    // title as a resolved string before the launch.
                    launchIntent.putExtra(":settings:show_fragment_title", context?.getString(R.string.security_preference_click_title_5))
                    if (!ActivityLauncher.startActivitySafely(context, launchIntent)) {
                        ToastUtils.showToast(context, R.string.sim_model_optimize_message)
                    }
                } else if ("SOS" == action) {
                    // The SOS value is sent by the family guard entry and opens the package
                    // installer's secure mode screen with setting-entry extras, ignoring the
                    // parsed intent.
                    val secureModeIntent = Intent()
                    secureModeIntent.setClassName("com.miui.packageinstaller", "com.miui.packageInstaller.ui.secure.SecureModeActivity")
                    secureModeIntent.putExtra("safe_mode_ref", "setting_entry")
                    secureModeIntent.putExtra("safe_mode_type", "setting")
                    secureModeIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    if (!ActivityLauncher.startActivitySafely(context, secureModeIntent)) {
                        ToastUtils.showToast(context, R.string.sim_model_optimize_message)
                    }
                } else if ("#Intent;component=com.miui.securitycenter/com.miui.carsickness.ui.CarSicknessReliefSettingsActivity;end" == action) {
                    // Adds enter_way=security to the parsed intent before launching the motion
                    // sickness settings.
                    launchIntent.putExtra("enter_way", "security")
                    if (!ActivityLauncher.startActivitySafely(context, launchIntent)) {
                        ToastUtils.showToast(context, R.string.sim_model_optimize_message)
                    }
                } else if ("#Intent;action=miui.intent.action.EARTHQUAKE_WARNING_MAIN;end" == action
                        || "#Intent;action=miui.intent.action.SET_FIREWALL;end" == action
                        || "#Intent;action=miui.intent.action.WARNINGCENTER_DISASTER;end" == action
                        || "#Intent;action=miui.intent.action.WARNINGCENTER_MIJIA;end" == action) {
                    // For these four actions the new task flag is added only outside embedded
                    // mode; in embedded mode the flags stay as parsed.
                    if (!ActivityUtils.isEmbeddedMode(activity)) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    if (!ActivityLauncher.startActivitySafely(context, launchIntent)) {
                        ToastUtils.showToast(context, R.string.sim_model_optimize_message)
                    }
                } else {
                    // Default path: in embedded mode only the anti-virus action and this exact
                    // security center string are prepared for embedding. The security center
                    // entry's own string has no launch flags or extra, so it does not equal this
                    // one.
                    val embedded = ActivityUtils.isEmbeddedMode(activity)
                    if (embedded && ("#Intent;action=miui.intent.action.ANTI_VIRUS;end" == action
                                    || "#Intent;launchFlags=0x4000000;action=miui.intent.action.SECURITY_CENTER;B.extra_auto_optimize=true;end" == action)) {
                        ActivityUtils.prepareEmbeddedIntent(launchIntent)
                    }
                    // A failed launch shows the same generic toast as every other branch that
                    // checks the result.
                    if (!ActivityLauncher.startActivitySafely(context, launchIntent)) {
                        ToastUtils.showToast(context, R.string.sim_model_optimize_message)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The id and args are ignored, so every call builds a fresh status loader for this fragment's
     * context.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, Boolean>> {
        @Suppress("UNCHECKED_CAST")
        return PreferenceStatusLoader(requireContext()) as Loader<Map<String, Boolean>>
    }

    /**
     * Inflates the XML, binds each entry found by key to this fragment, sets its visibility, and
     * then starts the status load. Entries missing from the XML leave their field null.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.security_preferences_from_resource, rootKey)

        val findDevice = findPreference<TextPreference>("security_find_device")
        if (findDevice != null) {
            findDevice.onPreferenceClickListener = this
            // Visible unless the launching intent sets IS_FIND_DEVICE_AVAILABLE to false; with no
            // activity or intent the comparison with true fails and the entry is hidden.
            findDevice.isVisible = activity?.intent?.getBooleanExtra("IS_FIND_DEVICE_AVAILABLE", true) == true
        }
        findDevicePreference = findDevice

        val powOff = findPreference<TextPreference>("security_power_off_password")
        if (powOff != null) {
            powOff.onPreferenceClickListener = this
            // Shown only when the shutdown password activity resolves and the device supports the
            // feature.
            powOff.isVisible = powOff.context.let { ctx ->
                ActivityLauncher.canResolveIntent(ctx, Intent("miui.intent.action.SHUT_DOWN_PASSWORD_ACTIVITY"))
            } && ShutDownPasswordUtils.supportShutDownPassword(powOff.context)
        }
        powerOffPasswordPreference = powOff

        val simProtect = findPreference<TextPreference>("security_sim_protect")
        if (simProtect != null) {
            simProtect.onPreferenceClickListener = this
            simProtect.isVisible = SelvaZaUtils.isSelvaZaSupported()
        }
        simProtectPreference = simProtect

        val antispam = findPreference<TextPreference>("security_antispam_scan")
        if (antispam != null) {
            antispam.onPreferenceClickListener = this
            antispam.isVisible = ActionStatHelper.isAntispamSupported()
        }
        antispamScanPreference = antispam

        val familyGuard = findPreference<TextPreference>("security_family_guard")
        if (familyGuard != null) {
            familyGuard.onPreferenceClickListener = this
            // Needs safe mode support and an intent that does not set EX_FUNC_SAFE_INSTALL_MODE to
            // false; as above, a missing activity or intent hides the entry.
            familyGuard.isVisible = DeviceFeatureUtils.isSafeModeSupported() && activity?.intent?.getBooleanExtra("EX_FUNC_SAFE_INSTALL_MODE", true) == true
        }
        familyGuardPreference = familyGuard

        val antiFraud = findPreference<TextPreference>("security_anti_fraud")
        if (antiFraud != null) {
            antiFraud.onPreferenceClickListener = this
            val tm = antiFraud.context.getSystemService(TelephonyManager::class.java)
            // Hidden on devices without voice calling, and when no TelephonyManager is available.
            antiFraud.isVisible = tm != null && tm.isVoiceCapable
        }
        antiFraudPreference = antiFraud

        val payment = findPreference<TextPreference>("security_payment_protect")
        // The payment, emergency card and three warning entries keep the visibility given in the
        // XML.
        if (payment != null) payment.onPreferenceClickListener = this
        paymentProtectPreference = payment

        val carAccident = findPreference<TextPreference>("security_car_accident")
        if (carAccident != null) {
            carAccident.onPreferenceClickListener = this
            carAccident.isVisible = CarAccidentUtils.isSupportCarAccidentDetect(carAccident.context)
        }
        carAccidentPreference = carAccident

        val sos = findPreference<TextPreference>("security_sos")
        if (sos != null) {
            sos.onPreferenceClickListener = this
            val tm = sos.context.getSystemService(TelephonyManager::class.java)
            // Same voice-calling rule as anti-fraud; the emergency contact entry below reads this
            // result.
            sos.isVisible = tm != null && tm.isVoiceCapable
        }
        sosPreference = sos

        val emergencyCard = findPreference<TextPreference>("container_emergency_card")
        if (emergencyCard != null) emergencyCard.onPreferenceClickListener = this
        emergencyCardPreference = emergencyCard

        val quakeWarn = findPreference<TextPreference>("security_earthquick_warning")
        if (quakeWarn != null) quakeWarn.onPreferenceClickListener = this
        earthquakeWarningPreference = quakeWarn

        val disasterWarn = findPreference<TextPreference>("security_natural_disaster_warning")
        if (disasterWarn != null) disasterWarn.onPreferenceClickListener = this
        naturalDisasterPreference = disasterWarn

        val smartWarn = findPreference<TextPreference>("security_smart_home_warning")
        if (smartWarn != null) smartWarn.onPreferenceClickListener = this
        smartHomePreference = smartWarn

        val contact = findPreference<TextPreference>("security_emergency_contact")
        if (contact != null) {
            contact.onPreferenceClickListener = this
            // Depends on sosPreference having been assigned just above, so the SOS block must stay
            // before this one; when SOS is hidden or absent, this entry is hidden too.
            contact.isVisible = (sosPreference?.isVisible == true) && CarAccidentUtils.isSupportEmergencyContact(contact.context)
        }
        emergencyContactPreference = contact

        val more = findPreference<TextPreference>("more_security_settings")
        if (more != null) more.onPreferenceClickListener = this
        morePreference = more

        val securityCenter = findPreference<TextPreference>("security_center")
        if (securityCenter != null) {
            securityCenter.onPreferenceClickListener = this
            // Shown only when the security entry config is on and com.miui.securitymanager is not
            // installed; updatePreferenceStates recomputes this after each load.
            securityCenter.isVisible = CommonConfig2.isSecurityEntryEnabled && !PackageUtils.isPackageInstalled(securityCenter.context, "com.miui.securitymanager")
        }
        securityCenterPreference = securityCenter

        val motionSickness = findPreference<TextPreference>("security_motion_sickness_relief")
        if (motionSickness != null) {
            motionSickness.onPreferenceClickListener = this
            motionSickness.isVisible = CarSicknessUtils.isSupported(motionSickness.context)
            // The observer is registered only for a visible entry, so a hidden entry never gets
            // live updates and onDestroy finds no observer to remove.
            if (motionSickness.isVisible) {
                val observer = CarSicknessModeObserver(this, Handler())
                carSicknessObserver = observer
                // Passing false for notifyForDescendants means only changes to this exact setting
                // URI are delivered.
                motionSickness.context.contentResolver.registerContentObserver(Settings.System.getUriFor("settings_car_sickness_mode"), false, observer)
            }
        }
        motionSicknessPreference = motionSickness

        val loader = LoaderManager.getInstance(this)
        loaderManager = loader
        // Looked up before initLoader, because after that call a loader with this id always
        // exists; initLoader reuses a surviving loader and redelivers its earlier result.
        val existing = loader.getLoader<Map<String, Boolean>>(195)
        loader.initLoader(195, null, this)
        // Reload when the fragment is recreated with an existing loader
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && existing != null && savedInstanceState != null) {
            loader.restartLoader(195, null, this)
        }
    }

    /**
     * Clears the status map, destroys the loader so no further results are delivered, and
     * unregisters the observer, all before the base class teardown.
     */
    override fun onDestroy() {
        preferenceStatusMap?.clear()
        loaderManager?.destroyLoader(195)
        carSicknessObserver?.let { observer ->
            context?.contentResolver?.unregisterContentObserver(observer)
        }
        super.onDestroy()
    }

    override fun onLoadFinished(loader: Loader<Map<String, Boolean>>, data: Map<String, Boolean>?) {
        // The loader argument is passed through but not used by updatePreferenceStates.
        updatePreferenceStates(loader, data)
    }

    /**
     * The delivered map is not kept after updatePreferenceStates returns, so a reset needs no
     * cleanup.
     */
    override fun onLoaderReset(loader: Loader<Map<String, Boolean>>) {
    }

    /**
     * Matches the clicked preference by identity against each field and opens its target; the
     * seven emergency-related entries also record a click event with a module label. Returns true
     * for every preference, including one that matches no field.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when {
            preference === findDevicePreference -> openSettingsTarget("#Intent;component=com.miui.cloudservice/com.miui.cloudservice.ui.MiCloudFindDeviceStatusActivity;end", R.string.security_preference_click_title_4)
            preference === powerOffPasswordPreference -> openSettingsTarget("#Intent;action=miui.intent.action.SHUT_DOWN_PASSWORD_ACTIVITY;package=com.miui.securitycenter;end", R.string.security_preference_click_title_7)
            preference === simProtectPreference -> openSettingsTarget("#Intent;action=miui.intent.action.SIM_LOCK_CHOOSE;end", R.string.security_preference_click_title_8)
            preference === antispamScanPreference -> openSettingsTarget("#Intent;action=miui.intent.action.SET_FIREWALL;end", R.string.security_protection_utils_firewall_title)
            // The family guard entry passes the literal SOS, which openSettingsTarget maps to the
            // package installer's secure mode screen.
            preference === familyGuardPreference -> openSettingsTarget("SOS", R.string.security_title_2)
            preference === antiFraudPreference -> openSettingsTarget("#Intent;action=miui.intent.action.ELECTRIC_RISK;package=com.miui.securitycenter;end", R.string.security_protection_utils_electric_title)
            preference === paymentProtectPreference -> openSettingsTarget("#Intent;action=miui.intent.action.SAFE_PAY_MONITOR_SETTINGS;end", R.string.security_preference_click_title_6)
            preference === sosPreference -> {
                // This string encodes the colons as %3A, so it does not equal the SubSettings
                // literal in openSettingsTarget and takes the default path. The tracking event is
                // sent after the launch attempt whether or not it succeeded, since
                // openSettingsTarget swallows its exceptions.
                openSettingsTarget("#Intent;component=com.android.settings/.SubSettings;S.%3Asettings%3Ashow_fragment=com.android.settings.emergency.ui.SosSettings;end", R.string.security_protection_utils_sos_title)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "SOS\u7d27\u6025\u6c42\u52a9"))
            }
            preference === emergencyCardPreference -> {
                openSettingsTarget("#Intent;component=com.miui.securitycenter/com.miui.earthquakewarning.ui.EarthquakeWarningEmergencyEditActivity;end", R.string.security_preference_click_title_2)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u533b\u7597\u6025\u6551\u5361"))
            }
            preference === carAccidentPreference -> {
                openSettingsTarget("#Intent;component=com.miui.securitycenter/com.miui.warningcenter.caraccident.WarningCarAccidentActivity;end", R.string.security_protection_utils_car_accident_title)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u8f66\u7978\u68c0\u6d4b"))
            }
            preference === earthquakeWarningPreference -> {
                openSettingsTarget("#Intent;action=miui.intent.action.EARTHQUAKE_WARNING_MAIN;end", R.string.security_preference_click_title)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u5730\u9707\u9884\u8b66"))
            }
            preference === naturalDisasterPreference -> {
                openSettingsTarget("#Intent;action=miui.intent.action.WARNINGCENTER_DISASTER;end", R.string.security_preference_click_title_9)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u81ea\u7136\u707e\u5bb3\u9884\u8b66"))
            }
            preference === smartHomePreference -> {
                openSettingsTarget("#Intent;action=miui.intent.action.WARNINGCENTER_MIJIA;end", R.string.security_preference_click_title_10)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u667a\u80fd\u5bb6\u5c45\u8bbe\u5907\u62a5\u8b66"))
            }
            preference === emergencyContactPreference -> {
                openSettingsTarget("#Intent;component=com.android.settings/com.android.settings.emergency.ui.EmergencyContactsActivity;end", R.string.security_preference_click_title_3)
                AnalyticsUtil.trackEvent("1127.1.0.1.38989", mapOf("click_module" to "\u7d27\u6025\u8054\u7cfb\u4eba"))
            }
            // This string equals the SubSettings literal exactly, so it gets the explicit title
            // extra and the failure toast.
            preference === morePreference -> openSettingsTarget("#Intent;component=com.android.settings/.SubSettings;S.:settings:show_fragment=com.android.settings.security.SecuritySettings;end", R.string.security_preference_click_title_5)
            preference === securityCenterPreference -> openSettingsTarget("#Intent;action=miui.intent.action.SECURITY_CENTER;end", R.string.manager_intercept_helper_builder_label)
            preference === motionSicknessPreference -> openSettingsTarget("#Intent;component=com.miui.securitycenter/com.miui.carsickness.ui.CarSicknessReliefSettingsActivity;end", R.string.security_protection_utils_car_sickness_title)
        }
        return true
    }

    /**
     * Skips the first resume because initLoader already started a load; every later resume
     * restarts the loader so the summaries are read again, for example after returning from a
     * feature screen.
     */
    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            loaderManager?.restartLoader(195, null, this)
            Log.i("SecurityFragment", "onResume: restartLoader")
        }
        firstResume = false
    }

    /**
     * Applies a status map to the summaries. It returns without changes while the fragment is
     * detached or its activity is finishing or destroyed, since getString, requireContext and
     * resources below need an attached fragment.
     */
    fun updatePreferenceStates(loader: Loader<*>, data: Map<String, Boolean>?) {
        val activity = activity
        if (!isAdded || activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Rebuilt on each call so it points at the current preference fields; keys here must equal
        // the loader's keys, and an entry whose key the loader never produces keeps its summary
        // unchanged.
        preferenceStatusMap = mutableMapOf(
                "mFindDevicePreference" to findDevicePreference,
                "mPowOffPasswordPreference" to powerOffPasswordPreference,
                "mSimProtectPreference" to simProtectPreference,
                "mAntispamSanPreference" to antispamScanPreference,
                "mFamilyGuardPreference" to familyGuardPreference,
                "mAntiFraudPreference" to antiFraudPreference,
                "mPaymentProtectPreference" to paymentProtectPreference,
                "mSosPreference" to sosPreference,
                "mCarAccidentWarningPreference" to carAccidentPreference,
                "mEarthquickWarningPreference" to earthquakeWarningPreference,
                "mNaturalDisasterWarningPreference" to naturalDisasterPreference,
                "mSmartHomeWarningPreference" to smartHomePreference,
                "mMotionSicknessPreference" to motionSicknessPreference,
        )

        // An empty or null map, as returned when no application context exists, leaves all
        // summaries as they were and also skips the visibility and contact refresh below.
        if (data == null || data.isEmpty()) {
            return
        }

        for (entry in data.entries) {
            val key = entry.key
            val enabled = entry.value
            // For example, mSosPreference mapped to true puts security_preference_text_2 on the
            // SOS entry, while false puts security_preference_text.
            val summaryResId = if (enabled) R.string.security_preference_text_2 else R.string.security_preference_text
            // With full security support the family guard entry gets the security_title title and
            // the on/off summary; without it, the security_title_2 title and an empty summary,
            // whatever its status value.
            if ("mFamilyGuardPreference" == key) {
                if (SecurityProtectionUtils.isFullSecuritySupported(requireContext())) {
                    (preferenceStatusMap?.get(key) as? TextPreference)?.title = getString(R.string.security_title)
                    (preferenceStatusMap?.get(key) as? TextPreference)?.setText(summaryResId)
                } else {
                    (preferenceStatusMap?.get(key) as? TextPreference)?.title = getString(R.string.security_title_2)
                    (preferenceStatusMap?.get(key) as? TextPreference)?.setText("")
                }
            } else {
                (preferenceStatusMap?.get(key) as? TextPreference)?.setText(summaryResId)
            }
        }

        // Re-evaluated after each load, so installing or removing com.miui.securitymanager while
        // the screen is open shows up after the next resume.
        securityCenterPreference?.isVisible = CommonConfig2.isSecurityEntryEnabled && !PackageUtils.isPackageInstalled(requireContext(), "com.miui.securitymanager")
        // Emergency contacts are not part of the loaded map; they are read here directly, and only
        // while the entry is visible.
        if (emergencyContactPreference?.isVisible == true) {
            val contacts = Utils.getEmergencyContacts(activity)
            // For example, three contacts select the plural form for quantity 3 and format it with
            // 3; no contacts fall back to the plain prompt string.
            if (contacts.isNotEmpty()) {
                emergencyContactPreference?.setText(resources.getQuantityString(R.plurals.security_emergency_contact_preference_text, contacts.size, contacts.size))
            } else {
                emergencyContactPreference?.setText(R.string.security_emergency_contact_preference_text)
            }
        }
    }

    companion object
}
