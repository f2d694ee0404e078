/*
 * Holds the state behind a virus-scan results screen as a set of StateFlows, and runs the checks
 * that fill them. startScan launches four coroutines at once: Wi-Fi, system and guard-service
 * checks; a virus scan against the given server; a timer that nudges progress; and a list of
 * recommended cards. Each check writes its verdict to one of the per-category state flows, raises
 * riskCount and securityLevel, and appends or prepends cards to the shared cards list. Card click
 * handlers then uninstall, whitelist or dismiss entries, lowering the counts. resetState returns
 * every flow to its starting value.
 */
package com.miui.antivirus.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.IPackageDeleteObserver
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.miui.guardprovider.aidl.IAntiVirusServer
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.content.res.IconCustomizer
import app.scan.result.AppResultCard
import app.cleaner.ActivityStarter
import app.pkgmanager.reflect.PackageManagerReflectUtils
import obbenex.stats.RiskLevel
import stats.AnalyticsHelper
import app.antivirus.accessibility.AntiFraudAppList
import app.antivirus.accessibility.AntiVirusManager
import app.antivirus.accessibility.AppStatusTypes
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.random.Random
import kotlin.random.nextInt
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import com.miui.securitycenter.R

class VirusScanViewModel : ViewModel() {

    /**
     * Process-wide application instance, used for resources, preferences and the package manager,
     * so the view model never holds an Activity context.
     */
    private val application: Application = com.miui.securitycenter.Application.getInstance()

    /**
     * Scan progress, starting at 0; moved forward by the poll timer and by runRiskAnimation.
     */
    private val progress = MutableStateFlow(ActiveController.of(0))
    val progressFlow: StateFlow<ActiveController> = progress.asStateFlow()

    /**
     * Each per-category flow starts at IndependentRearSupplier and later receives a ScanResultItem
     * once its check ends.
     */
    private val storageState = MutableStateFlow<Any>(IndependentRearSupplier)
    val storageFlow: StateFlow<Any> = storageState.asStateFlow()

    private val cleanState = MutableStateFlow<Any>(IndependentRearSupplier)
    val cleanFlow: StateFlow<Any> = cleanState.asStateFlow()

    private val protectionState = MutableStateFlow<Any>(IndependentRearSupplier)
    val protectionFlow: StateFlow<Any> = protectionState.asStateFlow()

    private val updateState = MutableStateFlow<Any>(IndependentRearSupplier)
    val updateFlow: StateFlow<Any> = updateState.asStateFlow()

    private val backupState = MutableStateFlow<Any>(IndependentRearSupplier)
    val backupFlow: StateFlow<Any> = backupState.asStateFlow()

    /**
     * Status and message channel for the screen; carries ScanIdle, ScanMessage and ErrorItem
     * values.
     */
    private val payStatus = MutableStateFlow<ScanItemContent>(ScanIdle)
    val payStatusFlow: StateFlow<ScanItemContent> = payStatus.asStateFlow()

    /**
     * Starts SAFE and is only ever raised to RISK during a scan; resetState lowers it again.
     */
    private val securityLevel = MutableStateFlow(RiskLevel.SAFE)
    val securityLevelFlow: StateFlow<RiskLevel> = securityLevel.asStateFlow()

    /**
     * Ordered list of result cards shown to the user. Every writer goes through update or a
     * whole-list assignment, so concurrent coroutines appending cards do not lose each other's
     * entries.
     */
    internal val cards = MutableStateFlow<List<Any>>(emptyList())
    val cardsFlow: StateFlow<List<Any>> = cards.asStateFlow()

    /**
     * Running number of open risks: raised by incrementRiskCount and lowered by decrementRiskCount
     * and onTurnOnMonitorClick.
     */
    private val riskCount = MutableStateFlow(0)
    val riskCountFlow: StateFlow<Int> = riskCount.asStateFlow()

    /**
     * Apps flagged as viruses, potential apps first and then malicious ones; VirusCard observes it
     * through virusListFlow.
     */
    private val virusList = MutableStateFlow<List<AppItemInfo>>(emptyList())
    val virusListFlow: StateFlow<List<AppItemInfo>> = virusList.asStateFlow()

    private val installedList = MutableStateFlow<List<AppItemInfo>>(emptyList())
    /**
     * Read-only view of installedList handed to UnofficialCard, so the card follows removals made
     * here.
     */
    private val unofficialList: StateFlow<List<AppItemInfo>> = installedList.asStateFlow()

    /**
     * Non-null while the virus scan runs; isScanning reads it.
     */
    private var serverJob: Job? = null
    /**
     * Timer job that moves progress forward until the first real scan result arrives.
     */
    private var pollJob: Job? = null

    /**
     * Each of the four launches runs independently in viewModelScope. Only the first one orders
     * its steps: the Wi-Fi check, then the protection verdict, then the system and guard checks.
     * Because the coroutines append cards as they finish, the final card order depends on timing.
     */
    fun startScan(server: IAntiVirusServer) {
        viewModelScope.launch {
            checkPayStatus()
            emitSafeStatus()
            runPayEnvCheck()
        }

        // serverJob is cleared once scanVirus returns, so isScanning switches to false.
        serverJob = viewModelScope.launch {
            scanVirus(server)
            serverJob = null
        }

        // advances the progress slowly while the scan is still running
        pollJob = viewModelScope.launch {
            // Runs until the job is cancelled. The first per-app scan callback cancels it, and the
            // finally block in scanVirus does too.
            while (isActive) {
                delay(3.seconds)
                progress.value = progress.value.next()
            }
        }

        viewModelScope.launch {
            runRisk()
        }
    }

    /**
     * Only the scan job is cancelled here. Because scanVirus has a finally block, the poll timer
     * stops along with it.
     */
    fun cancelScanJob() {
        serverJob?.cancel()
    }

    fun clearPayStatus() {
        payStatus.value = ScanIdle
    }

    /**
     * Restores every flow to its initial value. Running jobs are left as they are.
     */
    fun resetState() {
        storageState.value = IndependentRearSupplier
        protectionState.value = IndependentRearSupplier
        cleanState.value = IndependentRearSupplier
        updateState.value = IndependentRearSupplier
        backupState.value = IndependentRearSupplier
        cards.update { emptyList() }
        payStatus.value = ScanIdle
        progress.value = ActiveController.of(0)
        riskCount.value = 0
        securityLevel.value = RiskLevel.SAFE
        virusList.value = emptyList()
        installedList.value = emptyList()
    }

    /**
     * The protection category is always reported SAFE, without running a check.
     */
    private suspend fun emitSafeStatus() {
        protectionState.emit(ScanResultItem(ScanResultType.SAFE))
    }

    /**
     * Maps the Wi-Fi check result onto storageState. A local-holder marker gives UNKNOWN, a
     * sub-marker gives SAFE, and only a result that is both a callback and a WifiResult counts as
     * a risk and adds a card.
     */
    private suspend fun checkPayStatus() {
        val checker = WifiThreatChecker(application, payStatus)
        val result = checker.checkWifi()
        if (result is ScanTypeMarker.ScanTypeLocalHolder) {
            storageState.emit(ScanResultItem(ScanResultType.UNKNOWN))
        }
        if (result is ScanTypeMarker.ScanTypeSubMarker) {
            storageState.emit(ScanResultItem(ScanResultType.SAFE))
        }
        // Returns unless both type checks hold. For example, a WifiResult that is not a callback
        // stops here without marking a risk.
        if (result !is ScanTypeMarker.ScanTypeCallback || result !is WifiThreatChecker.WifiResult) {
            return
        }
        storageState.emit(ScanResultItem(ScanResultType.RISK))

        securityLevel.value = RiskLevel.RISK
        val wifiResult: WifiThreatChecker.WifiResult = result
        // The risk label is the Wi-Fi result's own type value; incrementRiskCount only logs it and
        // adds 1.
        incrementRiskCount(wifiResult.type)
        cards.update {
            val item = RiskCardItem(
                getIconDrawable(R.drawable.wifi_threat),
                wifiResult.type,
                application.getString(R.string.result_safe_pay_type),
                application.getString(R.string.result_risk_wifi_desc),
                { card: AppItemFactory, view: View -> onSafePayTapped(result, card, view) },
                ::onCardLongPressed
            )
            it + item
        }
    }

    /**
     * Moves progress forward one next() call per unit of gap, pausing a random 8 to 16 ms
     * (inclusive) between steps. Example: progress 40 and target 60 give 20 steps, taking about
     * 160 to 320 ms. When the target is at or below the current value, repeat does nothing.
     */
    private suspend fun runRiskAnimation(target: Int) {
        val delta = target - progress.value.progress
        repeat(delta) {
            progress.value = progress.value.next()
            val delayMs = Random.nextInt(8..16).milliseconds
            delay(delayMs)
        }
    }

    /**
     * Runs the system security check, then loads the guard service's state, and reports both
     * through cleanState. cleanState can be emitted more than once: SAFE or RISK after the system
     * check, then a final combined verdict.
     */
    private suspend fun runPayEnvCheck() {
        val systemResult = SystemSecurityCheck(application).check()
        if (systemResult !is ScanTypeMarker.ScanTypeCallback) {
            cleanState.emit(ScanResultItem(ScanResultType.SAFE))
        }

        // Both the root and the updatable card need a Result that is also a callback. Each flag
        // adds its own card and risk independently.
        if (systemResult is SystemSecurityCheck.Result && systemResult is ScanTypeMarker.ScanTypeCallback) {
            cleanState.emit(ScanResultItem(ScanResultType.RISK))
            if (systemResult.isRooted) {
                securityLevel.value = RiskLevel.RISK
                incrementRiskCount("Rooted")
                cards.update {
                    it + RiskCardItem(
                        getIconDrawable(R.drawable.virus_scan_view_model_icon_drawable_2),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_2_2),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_3),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_4),
                        { card: AppItemFactory, view: View -> onRootClick(systemResult, card, view) },
                        ::onCardLongPressed
                    )
                }
            }
            // Unlike the root branch, this one raises riskCount but leaves securityLevel
            // unchanged.
            if (systemResult.isUpdatable) {
                incrementRiskCount("Updatable")
                cards.update {
                    it + RiskCardItem(
                        application.packageManager.getApplicationIcon("com.android.updater"),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_2),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_3_2),
                        application.getString(R.string.virus_scan_view_model_risk_card_item_4_2),
                        { card: AppItemFactory, view: View -> onUpdateClick(systemResult, card, view) },
                        ::onCardLongPressedWithContext
                    )
                }
            }
        }

        // If loadState returns a value straight away, that value is the result. If it suspends,
        // the coroutine waits until the continuation is resumed.
        val result = suspendCoroutineUninterceptedOrReturn<Any?> { GuardServiceStarter(application).loadState(it) }
        // A local-holder result ends the method early. The final verdict then depends only on
        // whether the system check flagged a risk.
        if (result is ScanTypeMarker.ScanTypeLocalHolder) {
            cleanState.emit(ScanResultItem(systemResult is ScanTypeMarker.ScanTypeCallback))
            return
        }
        payStatus.emit(ScanMessage(getStringRes(R.string.virus_scan_view_model_pay_status_emit_1)))

        // Every other result is expected to be an AppListState; any other type would make this
        // cast throw.
        val envResult = result as GuardServiceStarter.AppListState
        val data = envResult.monitoredApps as List<Any>
        val isRisk = result is ScanTypeMarker.ScanTypeCallback

        // A risky result with monitoring switched off adds a card that offers to turn monitoring
        // on.
        if (isRisk && !envResult.isEnabled) {
            securityLevel.value = RiskLevel.RISK
            incrementRiskCount("TurnOffMonitor")
            cards.update {
                it + CardItem(
                    getIconDrawable(R.drawable.virus_scan_view_model_icon_drawable),
                    application.getString(R.string.virus_scan_view_model_risk_item_action_2),
                    application.getString(R.string.virus_scan_view_model_risk_item_action_3),
                    application.getString(R.string.virus_scan_view_model_risk_item_action_4),
                    { card: Any?, view: Any? -> onTurnOnMonitorClick(result as ScanTypeMarker, data, card as AppItemFactory, view as View) }
                )
            }
        }

        // With monitoring enabled, the monitored-apps card is appended instead, whether or not the
        // result is a callback.
        if (envResult.isEnabled) {
            val safePayCard = MonitoredAppsCard(data, ScanClickListener())
            cards.update {
                it + safePayCard
            }
        }

        // Final verdict: RISK if either the guard check or the system check flagged a risk.
        cleanState.emit(ScanResultItem(isRisk || systemResult is ScanTypeMarker.ScanTypeCallback))
    }

    /**
     * Fires the guard-service callback in the background, lowers the risk count and swaps the
     * prompt card for a monitored-apps card in the same position.
     */
    private fun onTurnOnMonitorClick(result: ScanTypeMarker, apps: List<Any>, card: AppItemFactory, view: View) {
        viewModelScope.launch {
            // ServiceStartState: starts the guard service.
            suspendCoroutineUninterceptedOrReturn<Any?> { (result as ScanTypeMarker.ScanTypeCallback).call(it) }
        }
        decrementRiskCount("TurnOnMonitor")
        cards.update { list ->
            val replacement = MonitoredAppsCard(apps, ScanClickListener())
            val updated = list.toMutableList()
            // If the card is no longer in the list (for example, it was dismissed), indexOf gives
            // -1 and the list is left unchanged.
            val index = list.indexOf(card)
            if (index >= 0) {
                updated[index] = replacement
            }
            updated
        }
    }

    /**
     * Runs one virus-scan session. The per-app callback counts results and drives progress to
     * scanned/total percent. On success it reports both categories, finishes the progress at 100,
     * stores the scan time and adds the virus and unofficial cards.
     */
    private suspend fun scanVirus(server: IAntiVirusServer) {
        var virusFound = false
        var unofficialFound = false
        var totalCount = 0
        var scannedCount = 0
        val result: ScanTypeMarker
        try {
            val session = VirusSecurityCheck(
                application,
                server,
                { count: Int -> totalCount = count },
                { isVirus: Boolean ->
                    pollJob?.cancel()
                    pollJob = null
                    if (isVirus) {
                        virusFound = true
                    } else {
                        unofficialFound = true
                    }
                    scannedCount++
                    if (totalCount > 0) {
                        runRiskAnimation(scannedCount * 100 / totalCount)
                    }
                }
            )
            result = session.scan()
        } catch (e: Exception) {
            Log.w("VirusScanActivity", "scanVirus: finished with exception: ", e)
            payStatus.value = ErrorItem(e)
            return
        } finally {
            pollJob?.cancel()
            pollJob = null
        }

        // A result of any other type ends the method without updating the per-category flows.
        if (result !is VirusSecurityCheck.Result) return

        // updateState records whether any app was reported as a virus; backupState records whether
        // any app was reported as non-virus.
        updateState.emit(ScanResultItem(virusFound))
        backupState.emit(ScanResultItem(unofficialFound))
        // The short pause lets the last per-app animation settle before progress runs to 100.
        delay(50L)
        runRiskAnimation(100)
        // An ErrorItem with no exception marks a scan that finished normally, in contrast to
        // ErrorItem(e) on failure.
        payStatus.emit(ErrorItem(null))
        Log.i("VirusScanActivity", "scanVirus: finished")
        AntiVirusManager.getInstance(application).setScanInfo(System.currentTimeMillis())

        val data = result.unofficialApps
        val malicious = result.maliciousApps
        val potential = result.potentialApps
        // Potential apps come first, then malicious ones; the order is kept in virusList.
        val all = potential + malicious

        // Each flagged app adds 1 to riskCount, and the virus card goes to the front of the list.
        if (all.isNotEmpty()) {
            securityLevel.value = RiskLevel.RISK
            virusList.emit(all)
            incrementRiskCount("Risks_Viruses", all.size)
            cards.update {
                listOf(createVirusCard()) + it
            }
        }

        if (data.isEmpty()) return

        securityLevel.value = RiskLevel.RISK
        installedList.value = data
        incrementRiskCount("Unofficial", data.size)
        val unofficialCard = UnofficialCard(
            unofficialList,
            { _, view, pkg -> installSignedPackage(view.context, pkg) },
            { _, _, pkg -> addInstalledPackage(pkg) },
            ::dismissCard
        )
        cards.update {
            val updated = it.toMutableList()
            // Index 1 puts the unofficial card right after the first card, which is the virus card
            // when viruses were found. The list must already hold at least one card at this point.
            updated.add(1, unofficialCard)
            updated
        }
    }

    /**
     * Replaces all cards with a single virus card for the given list, adds the list size to
     * riskCount, then appends the recommended cards.
     */
    fun onVirusFound(virus: List<AppItemInfo>) {
        virusList.value = virus
        riskCount.value += virus.size
        cards.value = listOf(createVirusCard())
        viewModelScope.launch {
            runRisk()
        }
    }

    /**
     * Reads the layout preference on the IO dispatcher, then appends the four recommended cards
     * after the existing ones.
     */
    private suspend fun runRisk() {
        loadLayoutData()
        val recommended = buildCards()
        cards.update {
            it + recommended
        }
    }

    /**
     * Wires the virus card's actions: uninstall each selected app, whitelist each selected app,
     * open details for one app, lower the risk count by 1 per item event, and remove the card.
     */
    private fun createVirusCard(): AppItemFactory {
        return VirusCard(
            virusListFlow,
            { _, _, selection -> (selection as Iterable<*>).forEach { uninstallPackage(it as AppItemInfo) }; true },
            { _, _, selection -> (selection as Iterable<*>).forEach { removeVirusPackage(it as AppItemInfo) }; true },
            this::openVirusDetail,
            { _, _, pkg -> decrementRiskCount(pkg); true },
            this::dismissCard
        )
    }

    /**
     * Both handlers only launch an empty coroutine; they change no state.
     */
    private fun onRootClick(result: ScanTypeMarker, card: AppItemFactory, view: View) {
        viewModelScope.launch {
        }
    }

    fun onUpdateClick(result: ScanTypeMarker, card: AppItemFactory, view: View) {
        viewModelScope.launch {
        }
    }

    /**
     * Always returns true, so the long press counts as handled.
     */
    private fun onCardLongPressedWithContext(card: AppItemFactory, view: View): Boolean {
        val context = view.context
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        }
        return true
    }

    fun onCardLongPressed(card: AppItemFactory, view: View): Boolean {
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        }
        return true
    }

    /**
     * Runs the Wi-Fi result's callback in the background and removes the card straight away,
     * without waiting for the callback to finish.
     */
    fun onSafePayTapped(result: ScanTypeMarker, card: AppItemFactory, view: View) {
        viewModelScope.launch {
            // WifiResult: forgets the risky network.
            suspendCoroutineUninterceptedOrReturn<Any?> { (result as ScanTypeMarker.ScanTypeCallback).call(it) }
        }
        cards.update { it - card }
    }

    /**
     * The label is only logged; delta defaults to 1 and is added as given, with no upper bound.
     */
    private fun incrementRiskCount(label: Any?, delta: Int = 1) {
        Log.i("VirusScanActivity", "incrementRiskCount: $label, $delta")
        riskCount.value = riskCount.value + delta
    }

    /**
     * No lower bound is enforced; repeated calls can take the count below zero.
     */
    fun decrementRiskCount(label: Any, delta: Int = 1) {
        Log.i("VirusScanActivity", "decrementRiskCount: $label, $delta")
        riskCount.value = riskCount.value - delta
    }

    /** Logs a user action on the result cards. */
    fun logEvent(event: String) {
        Log.i("VirusScanActivity", "logEvent: $event")
    }

    fun isScanning(): Boolean {
        return serverJob != null
    }

    /**
     * For an installed app, deletes the package through the system package manager obtained by
     * reflection, but only if it is installed there. It then always asks the application's package
     * manager to delete it too. For an app that is not installed, it deletes the file at pkg.path.
     * In both cases it then updates the stored status, removes the app from virusList and reports
     * the action to analytics.
     */
    fun uninstallPackage(pkg: AppItemInfo) {
        if (pkg.isInstalled) {
            val appGlobals = Class.forName("android.app.AppGlobals")
            val pmMethod = appGlobals.getMethod("getPackageManager")
            val packageManager = pmMethod.invoke(null)

            if (PackageManagerReflectUtils.isPackageInstalled(packageManager, pkg.packageName)) {
                PackageManagerReflectUtils.deletePackageAsUser(
                    packageManager,
                    pkg.packageName,
                    pkg.versionCode.toInt(),
                    null,
                    999,
                    0
                )
            }
            PackageManagerReflectUtils.deletePackage(application.packageManager, pkg.packageName, null, 0)
        } else {
            File(pkg.path).delete()
        }

        val appInfo = pkg.toAppInfo()
        AppStatusTypes.getStore(application).updateAppStatus(appInfo)
        virusList.update { it - pkg }
        // The analytics flag is true only when the item is a RiskTag.
        val isMalicious = pkg is RiskTag
        AnalyticsHelper.trackAppHandled(isMalicious, false, pkg.packageName)
    }

    /**
     * Appends the package name to the saved anti-fraud list, without checking for duplicates, and
     * drops the app from the unofficial list so the card no longer shows it.
     */
    fun addInstalledPackage(pkg: AppItemInfo) {
        val currentList = AntiFraudAppList.list()
        val mutableList = ArrayList(currentList)
        mutableList.add(pkg.packageName)
        AntiFraudAppList.save(mutableList)
        installedList.update { it - pkg }
    }

    /**
     * Leaves the app installed. It is recorded as whitelisted and removed from virusList only.
     */
    fun removeVirusPackage(pkg: AppItemInfo) {
        val appInfo = pkg.toAppInfo()
        recordRemovedApp(appInfo)
        virusList.update { it - pkg }
    }

    /**
     * Updates the stored status and whitelists the app. It then sends analytics with true as the
     * second flag, where uninstallPackage sends false.
     */
    fun recordRemovedApp(model: AppResultCard) {
        AppStatusTypes.getStore(application).updateAppStatus(model)
        AppStatusTypes.getStore(application).addToWhiteList(model)
        // This is an identity comparison against the RISK_APP constant.
        val isMalicious = AppStatusTypes.AppStatus.RISK_APP === model.status
        AnalyticsHelper.trackAppHandled(isMalicious, true, model.packageName)
    }

    /**
     * Uses the same reflective delete as uninstallPackage, then deletes through the context's
     * package manager with an observer that ignores the callback. The app is removed from the
     * unofficial list right away, without waiting for the observer.
     */
    private fun installSignedPackage(context: Context, pkg: AppItemInfo) {
        val appGlobals = Class.forName("android.app.AppGlobals")
        val pmMethod = appGlobals.getMethod("getPackageManager")
        val packageManager = pmMethod.invoke(null)

        if (PackageManagerReflectUtils.isPackageInstalled(packageManager, pkg.packageName)) {
            PackageManagerReflectUtils.deletePackageAsUser(
                packageManager,
                pkg.packageName,
                pkg.versionCode.toInt(),
                null,
                999,
                0
            )
        }
        PackageManagerReflectUtils.deletePackage(
            context.packageManager,
            pkg.packageName,
            object : IPackageDeleteObserver.Stub() {
                override fun packageDeleted(packageName: String?, returnCode: Int) {
                }
            },
            0
        )
        installedList.update { it - pkg }
    }

    /**
     * Builds the four recommended cards in a fixed order: clean master, app management, power
     * optimization and auto start. Each card gets its own click action.
     */
    private suspend fun buildCards(): MutableList<Any> {
        val items = ArrayList<Any>()

        val clean = CardItem(
            getIconDrawable(R.drawable.clean_item_cleanmaster),
            getStringRes(R.string.clean_master),
            getStringRes(R.string.scan_item_clean_master_summ),
            getStringRes(R.string.clean_master_desc),
            CleanMasterCardAction()
        )
        items.add(clean)

        val apps = CardItem(
            getIconDrawable(R.drawable.clean_item_uninstall_app),
            getStringRes(R.string.app_manage),
            getStringRes(R.string.scan_item_app_manage_summ),
            getStringRes(R.string.app_manage_card_desc),
            ScanItemSummaryHandler()
        )
        items.add(apps)

        val auto = CardItem(
            getIconDrawable(R.drawable.clean_item_auto_start),
            getStringRes(R.string.power_optimize),
            getStringRes(R.string.scan_item_power_optimize_summ),
            getStringRes(R.string.power_optimize_card_desc),
            PowerOptimizeCardAction()
        )
        items.add(auto)

        val power = CardItem(
            getIconDrawable(R.drawable.clean_item_app_manage),
            getStringRes(R.string.auto_start),
            getStringRes(R.string.scan_item_auto_start_summ),
            getStringRes(R.string.auto_start_card_desc),
            ScanItemDetailHandler()
        )
        items.add(power)

        return items
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The method returns null when "layout_data" is not stored.
     */
    private suspend fun loadLayoutData(): String? {
        return withContext(Dispatchers.IO) {
            val prefs = application.getSharedPreferences("data_config", 0)
            prefs.getString("layout_data", null)
        }
    }

    /**
     * Removes the first card equal to target; if none matches, the list is left unchanged.
     */
    fun dismissCard(target: Any) {
        cards.update { it - target }
    }

    /**
     * Opens the detail screen through the result fragment's launcher, passing the app's model as
     * the "model" extra.
     */
    private fun openVirusDetail(card: VirusCard, view: View, pkg: AppItemInfo) {
        val context = view.context
        val intent = Intent(context, VirusDetailActivity::class.java)
        intent.putExtra("model", pkg.toAppInfo())
        context.getResultFragment().detailLauncher.launch(intent)
    }

    private fun getStringRes(id: Int, vararg args: Any): String {
        return application.getString(id, *args)
    }

    /**
     * Loads the drawable for the current theme and passes it through IconCustomizer, so card icons
     * match the system icon style.
     */
    private fun getIconDrawable(id: Int): Drawable {
        val iconDrawable: BitmapDrawable = IconCustomizer.generateIconStyleDrawable(
            ResourcesCompat.getDrawable(application.resources, id, application.theme)
        )
        return iconDrawable
    }

    /**
     * Static click bridges for the recommended cards. Each one logs an analytics click, then
     * starts the settings or tool screen for its intent action.
     */
    companion object {
        @JvmStatic
        fun onSafePayMonitorClick(view: View) {
            val intent = Intent("miui.intent.action.SAFE_PAY_MONITOR_SETTINGS")
            view.context.startActivity(intent)
        }

        @JvmStatic
        fun onCleanMasterBridge(card: AppItemFactory, view: View): Any {
            AnalyticsHelper.trackClick("v_rs_cleanmaster")
            try {
                // A failure to start the cleanup screen is swallowed here; the other bridges let
                // such exceptions propagate.
                ActivityStarter.start(view.context, Intent("miui.intent.action.GARBAGE_CLEANUP"))
            } catch (e: Exception) {
            }
            return Unit
        }

        @JvmStatic
        fun onAppManageBridge(card: AppItemFactory, view: View): Any {
            AnalyticsHelper.trackClick("v_rs_app_manage")
            ActivityStarter.start(view.context, Intent("miui.intent.action.GARBAGE_UNINSTALL_APPS"))
            return Unit
        }

        @JvmStatic
        fun onPowerOptimizeBridge(card: AppItemFactory, view: View): Any {
            AnalyticsHelper.trackClick("v_rs_power_optimazation")
            view.context.startActivity(Intent("miui.intent.action.POWER_MANAGER"))
            return Unit
        }

        @JvmStatic
        fun onAutoStartBridge(card: AppItemFactory, view: View): Any {
            AnalyticsHelper.trackEvent("v_rs_auto_start")
            view.context.startActivity(Intent("miui.intent.action.OP_AUTO_START"))
            return Unit
        }
    }
}
