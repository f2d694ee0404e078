/*
 * Keeps an in-memory list of wake-path rules, one per caller package, each holding an allow list
 * of caller/callee entries, and publishes it through a shared flow that replays the latest list.
 * loadData builds the list from WakePathRuleFetcher plus rows read from a content provider, then
 * starts collectors on the three WakePathRuleBus flows, whose events remove, clear or add
 * allow-list entries. Local edits delete provider rows first and set the updating flag before
 * posting to the bus, so the echo of their own event is skipped. search turns each emitted list
 * into sorted normal and restricted LiveData lists.
 */
package app.permission.wakepath

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache2.AppInfoHelper
import app.compat.hidden.HiddenApiCompat.PackageCompat
import com.miui.common.utils.UserUtils
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.PermissionUtils
import com.miui.permcenter.WakePathUris
import com.miui.securitycenter.Application
import java.text.Collator
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WakePathViewModel : ViewModel() {

    /**
     * After loading, most edits replace this reference with a new ArrayList before emitting, so
     * collectors receive a distinct list instance each time.
     */
    private var rules = ArrayList<WakePathRuleInfo>()
    /**
     * With replay = 1, a collector that starts later, such as search, gets the current list at
     * once.
     */
    private val updateFlow = MutableSharedFlow<ArrayList<WakePathRuleInfo>>(replay = 1)
    private val updates = updateFlow.asSharedFlow()
    private val normalRulesData = MutableLiveData<List<WakePathRuleInfo>>()
    private val restrictedRulesData = MutableLiveData<List<WakePathRuleInfo>>()
    private val comparator = PackageNameComparator()
    private var updating = false
    /**
     * Read once at construction; it gates the multi-user package scan and the op value chosen in
     * updateStateForCaller.
     */
    private var includeSystemApps = PermissionFeatureFlags.appChainManagementSupported
    /**
     * Filled only by loadData and never cleared here; it is passed to WakePathRuleFetcher.
     */
    private val packageInfos = HashMap<String, PackageInfo>()

    private suspend fun handleRemoved(rule: WakePathRuleInfo) {
        // Once updating is set, the next bus event reaching this view model is ignored and clears
        // it. It is set before this view model posts its own change to the bus.
        if (updating) {
            updating = false
            return
        }

        // If no rule exists for the caller, nothing is removed, but the list is still re-emitted.
        val existingRule = rules.find {
            it.getCaller() == rule.getCaller()
        }

        existingRule?.getAllowList()?.remove(rule)

        rules = ArrayList(rules)

        updateRuleCounts()
        updateFlow.emit(rules)
    }

    /**
     * Count is stored separately from the allow list, so this must run after every allow-list
     * change; an allow list of three entries gives a count of 3.
     */
    private fun updateRuleCounts() {
        for (rule in rules) {
            rule.setCount(rule.getAllowList().size)
        }
    }

    fun loadData(context: Context) {
        this.viewModelScope.launch {
            if (UserUtils.isMultiUserEnabled() && includeSystemApps) {
                // Lists packages for user 999 with flags 0; only packages whose FLAG_SYSTEM bit is
                // clear are kept.
                val packages = PackageCompat.getInstalledPackagesAsUser(
                    context.packageManager, 0, 999
                ) as List<PackageInfo>

                for (packageInfo in packages) {
                    if ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                        packageInfos.put(packageInfo.packageName, packageInfo)
                    }
                }
            }

            // Clearing first keeps a repeated load from duplicating rules.
            rules.clear()
            rules.addAll(WakePathRuleFetcher.getWakePathRuleInfoList(context, packageInfos))

            val uri = if (UserUtils.isMultiUserEnabled()) WakePathUris.RULES else WakePathUris.RULES_LEGACY
            val cursor = Application.getInstance().contentResolver.query(uri, null, null, null, null)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val callerIndex = cursor.getColumnIndex("callerPkgName")
                    val calleeIndex = cursor.getColumnIndex("calleePkgName")

                    // Rows that lack either column are skipped.
                    if (callerIndex == -1 || calleeIndex == -1) {
                        continue
                    }

                    val callerPkgName = cursor.getString(callerIndex)
                    val calleePkgName = cursor.getString(calleeIndex)
                    // The lookup also sees rules added by earlier rows of this same cursor, so
                    // later rows for a new caller fall into the append branch.
                    var callerWakePath = findRuleByCaller(callerPkgName!!)

                    // Any failure in this row, such as a label lookup error or a null caught by
                    // the !! checks, skips only this row.
                    try {
                        val callerLabel = AppInfoHelper.getInstance(
                            Application.getInstance()
                        ).getAppInfoByPackageName(callerPkgName).label

                        val calleeLabel = AppInfoHelper.getInstance(
                            Application.getInstance()
                        ).getAppInfoByPackageName(calleePkgName).label

                        val sticky = PermissionUtils.isSticky(
                            context, callerPkgName, UserUtils.getCurrentUserId(), listOf(77L)
                        )

                        // For a caller not yet known, the top-level rule carries the sticky value,
                        // and its allow list starts with one entry for the same caller/callee
                        // pair, which has op 3 and sticky false.
                        if (callerWakePath == null) {
                            callerWakePath = WakePathRuleInfo(
                                callerPkgName, calleePkgName!!, callerLabel!!, calleeLabel!!, 0, HashSet<Any>(), 3, false
                            )
                            rules.add(
                                WakePathRuleInfo(
                                    callerPkgName, calleePkgName, callerLabel,
                                    calleeLabel, 0, hashSetOf<Any>(callerWakePath), 3, sticky
                                )
                            )

                        } else if (callerWakePath.getOpForbiddenChain() == 1) {
                            // A caller whose op is 1 is not extended; all of its provider rows are
                            // deleted instead.
                            Application.getInstance().contentResolver.delete(
                                uri, "callerPkgName =?",
                                arrayOf(callerWakePath.getCaller())
                            )

                        } else {
                            val allowList = callerWakePath.getAllowList()
                            allowList.add(
                                WakePathRuleInfo(
                                    callerPkgName, calleePkgName!!, callerLabel!!, calleeLabel!!, 0, HashSet<Any>(), 3, false
                                )
                            )
                        }

                    } catch (ignored: Throwable) {
                    }
                }

                cursor.close()
            }

            updateRuleCounts()
            updateFlow.emit(rules)
        }

        // viewModelScope runs on the main dispatcher, so the loader and these handlers interleave
        // only at suspension points such as emit.
        viewModelScope.launch {
            WakePathRuleBus.ruleFlow.collect {
                handleRemoved(it)
            }
        }

        viewModelScope.launch {
            WakePathRuleBus.resultFlow.collect {
                handleUpdated(it)
            }
        }

        viewModelScope.launch {
            WakePathRuleBus.emitFlow.collect {
                handleAdded(it)
            }
        }
    }

    /**
     * Mirrors updateStateForCaller from another collector: it copies the op from the bus rule and
     * empties the caller's allow list.
     */
    private suspend fun handleUpdated(rule: WakePathRuleInfo) {
        if (updating) {
            updating = false
            return
        }

        val existingRule = rules.find {
            it.getCaller() == rule.getCaller()
        }

        existingRule?.getAllowList()?.clear()
        existingRule?.setOpForbiddenChain(rule.getOpForbiddenChain())

        rules = ArrayList(rules)

        updateRuleCounts()
        updateFlow.emit(rules)
    }

    /**
     * Unlike the other handlers, this one does not consult updating; if a label lookup throws, the
     * event is dropped without any emission.
     */
    private suspend fun handleAdded(rule: WakePathRuleInfo) {
        try {
            val callerLabel = AppInfoHelper.getInstance(
                Application.getInstance()
            ).getAppInfoByPackageName(rule.getCaller()).label

            val calleeLabel = AppInfoHelper.getInstance(
                Application.getInstance()
            ).getAppInfoByPackageName(rule.getCallee()).label

            rule.setCallerLabel(callerLabel)
            rule.setCalleeLabel(calleeLabel)

            val existingRule = rules.find {
                it.getCaller() == rule.getCaller()
            }

            // If the caller has no rule, nothing is added, but a copy of the list is still
            // emitted.
            existingRule?.getAllowList()?.add(rule)

            updateRuleCounts()
            updateFlow.emit(ArrayList(rules))
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Removes one callee entry locally and deletes its matching provider row before notifying
     * other listeners.
     */
    fun emitWakePathRule(wakePathRuleInfo: WakePathRuleInfo) {
        viewModelScope.launch {
            val uri = if (UserUtils.isMultiUserEnabled()) WakePathUris.RULES else WakePathUris.RULES_LEGACY

            val existingRule = rules.find {
                it.getCaller() == wakePathRuleInfo.getCaller()
            }

            existingRule?.getAllowList()?.remove(wakePathRuleInfo)

            rules = ArrayList(rules)
            updateRuleCounts()

            Application.getInstance().contentResolver.delete(
                uri, "callerPkgName =? AND calleePkgName =?",
                arrayOf(wakePathRuleInfo.getCaller(), wakePathRuleInfo.getCallee())
            )

            // updating must be set before the bus emit, so this instance's own handleRemoved
            // consumes the echo instead of removing the entry again.
            updating = true
            WakePathRuleBus.ruleFlow.emit(wakePathRuleInfo)
            updateFlow.emit(rules)
        }
    }

    /**
     * A null caller means every rule, not a single one.
     */
    fun applyStateForCaller(callerPkg: String?, enable: Boolean = false) {
        this.viewModelScope.launch {
            updateStateForCaller(callerPkg, enable)
        }
    }

    private suspend fun updateStateForCaller(callerPkg: String?, enable: Boolean) {
        val uri = if (UserUtils.isMultiUserEnabled()) WakePathUris.RULES else WakePathUris.RULES_LEGACY

        // The all-callers path empties the whole table and every allow list, and posts nothing to
        // the bus.
        if (callerPkg == null) {
            Application.getInstance().contentResolver.delete(uri, null, null)

            for (rule in rules) {
                rule.getAllowList().clear()
            }

            updateRuleCounts()

            rules = ArrayList(rules)
            updateFlow.emit(rules)
            return
        }

        Application.getInstance().contentResolver.delete(uri, "callerPkgName =?", arrayOf(callerPkg))

        val rule = rules.find {
            it.getCaller() == callerPkg
        }

        rule?.getAllowList()?.clear()
        updateRuleCounts()

        if (rule != null) {
            // With the flag off the op is 3; with it on, enable = true gives 0 and false gives 1,
            // which search files as normal and restricted respectively.
            rule.setOpForbiddenChain(
                if (!includeSystemApps) 3 else if (enable) 0 else 1
            )
        }

        rules = ArrayList(rules)
        updateFlow.emit(rules)

        // Only a found rule is broadcast, again with updating set first to skip the echo.
        if (rule != null) {
            updating = true
            WakePathRuleBus.resultFlow.emit(rule)
        }
    }

    fun getUpdates(): SharedFlow<ArrayList<WakePathRuleInfo>> {
        return updates
    }

    fun getNormalRules(): MutableLiveData<List<WakePathRuleInfo>> {
        return normalRulesData
    }

    fun getRestrictedRules(): MutableLiveData<List<WakePathRuleInfo>> {
        return restrictedRulesData
    }

    fun getComparator(): Comparator<WakePathRuleInfo> {
        return comparator
    }

    /**
     * Linear search that returns the first rule with an equal caller, or null.
     */
    fun findRuleByCaller(caller: String): WakePathRuleInfo? {
        return rules.find {
            it.getCaller() == caller
        }
    }

    fun getPackageInfos(): HashMap<String, PackageInfo> {
        return packageInfos
    }

    /**
     * Re-emits the same contents as a new list instance, which makes search re-run its filter.
     */
    fun reloadRules() {
        this.viewModelScope.launch {
            rules = ArrayList(rules)
            updateFlow.emit(rules)
        }
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    fun clearLists() {
        normalRulesData.value = ArrayList()
        restrictedRulesData.value = ArrayList()
    }

    // Filters every emitted rule list with the query; suspends for as long as the updates are collected.
    suspend fun search(query: String?) {
        updates.collect { list ->
            if (TextUtils.isEmpty(query)) {
                return@collect
            }

            val filteredNormalRules = ArrayList<WakePathRuleInfo>()
            val filteredRestrictedRules = ArrayList<WakePathRuleInfo>()

            for (rule in list) {
                // Without this info, a new TextBufferPair is used for the primary and secondary
                // checks.
                val title = rule.getCallerPyInfo() ?: app.cards.TextBufferPair()
                val queryLower = query!!.lowercase()
                val label = rule.getCalleeLabel().lowercase()

                // The callee label and primary text match anywhere, but the secondary text only as
                // a prefix: query "ab" matches secondary "abc" but not "cab".
                if (label.indexOf(queryLower) >= 0
                    || title.primary.toString().lowercase().contains(queryLower)
                    || title.secondary.toString().lowercase().startsWith(queryLower)
                ) {
                    // Op 0 goes to normal and 1 to restricted; any other op, such as 3, is also
                    // treated as normal.
                    if (rule.getOpForbiddenChain() == 0) {
                        filteredNormalRules.add(rule)
                    } else if (rule.getOpForbiddenChain() == 1) {
                        filteredRestrictedRules.add(rule)
                    } else {
                        filteredNormalRules.add(rule)
                    }
                }
            }

            filteredNormalRules.sortWith(comparator)
            filteredRestrictedRules.sortWith(comparator)

            // Setting values inside collect requires the collecting coroutine to run on the main
            // thread.
            normalRulesData.value = filteredNormalRules
            restrictedRulesData.value = filteredRestrictedRules
        }
    }

    /**
     * Orders rules by callee label using a Chinese-locale collator, not by package name.
     */
    private class PackageNameComparator : Comparator<WakePathRuleInfo> {

        private val collator = Collator.getInstance(Locale.CHINESE)

        override fun compare(o1: WakePathRuleInfo?, o2: WakePathRuleInfo?): Int {
            return collator.compare(o1?.getCalleeLabel(), o2?.getCalleeLabel())
        }
    }

    companion object
}
