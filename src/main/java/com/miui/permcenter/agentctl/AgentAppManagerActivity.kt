/*
 * Shows a card list of installed apps that the calling package's agent feature may access, with a
 * toggle per app and a search mode. onCreate checks the feature flag and intent extras, builds the
 * views and adapter, then loads packages off the main thread, keeps those marked visible by
 * WelleNexUtils.shouldDisplayInAiSetting, and publishes them to allItems on the main thread.
 * allItems is the master list, and searchResults holds the subset matching the current query while
 * a SearchActionMode is active. Both lists are sorted with a locale collator and get a TitleItem
 * header before reaching the adapter. A toggle writes through WelleNexUtils, then patches the item
 * state in memory.
 */
package com.miui.permcenter.agentctl

import app.wellenex.AgentAppAdapter
import app.wellenex.AgentPrivacyUtils
import app.wellenex.WelleNexUtils
import app.wellenex.AppItem
import app.wellenex.ListItem
import app.wellenex.TitleItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import flags.DebugFlags
import miuix.recyclerview.card.CardItemDecoration
import kotlinx.coroutines.launch
import java.util.Locale
import com.miui.securitycenter.R

/**
 * The activity is its own click listener for the search bar, text watcher for the search input and
 * SearchActionMode callback, so all search state lives in the fields below.
 */
class AgentAppManagerActivity : com.miui.common.base.BaseActivity(), 
    View.OnClickListener, android.text.TextWatcher, miuix.view.SearchActionMode.Callback {
    
    /**
     * Chooses the title, header and summary strings and the access queries; it comes from the
     * ai_type extra and is 0 when that extra is missing.
     */
    private var aiType = 0
    /**
     * Set from the PACKAGE_NAME extra; its uid keys every access read and write, so it must be set
     * before initViews or loadInstalledApps run.
     */
    private lateinit var callingInfo: android.content.pm.ApplicationInfo
    private lateinit var label: CharSequence
    private lateinit var mSecurityManager: miui.security.SecurityManager
    private val comparator = NameComparator()
    private lateinit var listview: miuix.recyclerview.widget.RecyclerView
    private lateinit var adapter: AgentAppAdapter
    /**
     * Master list, sorted by name and written only on the main thread.
     */
    private val allItems = mutableListOf<AppItem>()
    /**
     * Holds references to items from allItems that match the current query; it is empty outside
     * search mode.
     */
    private val searchResults = mutableListOf<AppItem>()
    private lateinit var searchView: View
    private lateinit var searchInputView: android.widget.TextView
    /**
     * Non-null only from startSearchMode until onDestroyActionMode, which isSearchMode relies on.
     */
    private var searchActionMode: miuix.view.SearchActionMode? = null

    /**
     * The steps run in order: if loadCallingInfo fails, it has already called finish, and no views
     * are built or loaded.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        if (!loadCallingInfo()) return
        initViews()
        setupAdapter()
        loadInstalledApps()
    }

    /**
     * The theme is set before initViews calls setContentView, so the inflated layout uses it.
     */
    private fun setupWindow() {
        setExtraHorizontalPaddingEnable(true)
        setTheme(R.style.agent_app_manager_window_theme)
        updateTaskDescription()
    }

    /**
     * Returns false and finishes when the feature is off, the package extra is missing, or
     * getApplicationInfo throws for an unknown package; runCatching turns each case into a
     * failure. aiType is read last, so it stays 0 if an earlier step fails.
     */
    private fun loadCallingInfo(): Boolean {
        val result = runCatching {
            if (!WelleNexUtils.isWelleNexEnabled()) throw Exception("not support")
            
            val packageName = intent?.getStringExtra("android.intent.extra.PACKAGE_NAME") ?: throw Exception("param error")
            callingInfo = packageManager.getApplicationInfo(packageName, 0)
            label = callingInfo.loadLabel(packageManager)
            
            aiType = (intent ?: throw Exception("type error")).getIntExtra("ai_type", 0)
        }
        if (result.isFailure) {
            android.util.Log.e(TAG, "finish for $result")
            finish()
            return false
        }
        return true
    }

    private fun initViews() {
        setContentView(com.miui.jalsaro.R.layout.layout_agent_manager_view)
        // Depends on aiType, which loadCallingInfo has already set.
        title = resources.getString(AgentPrivacyUtils.getTitleResId(aiType))
        mSecurityManager = getSystemService("security") as miui.security.SecurityManager
        listview = findViewById(com.miui.jalsaro.R.id.agent_manager_list)
        searchView = findViewById(com.miui.jalsaro.R.id.search_view)
        // This input only shows the count hint; typing happens in the action mode's own
        // searchInput.
        searchInputView = searchView.findViewById(android.R.id.input)
        
        setupInsetsListener(listview)
        listview.addItemDecoration(CardItemDecoration(this))
        listview.clipToPadding = false
        searchView.setOnClickListener(this)
    }

    /**
     * Bottom padding is the dimension plus the system bar inset, e.g. 100 px + a 48 px bar = 148
     * px, so the last card can scroll clear of the bar. The insets are returned unconsumed.
     */
    private fun setupInsetsListener(recyclerView: miuix.recyclerview.widget.RecyclerView) {
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v, insets ->
            val extraBottomPadding = WindowInsetsCompat.Type.systemBars()
                .let { insets.getInsets(it).bottom }
            
            recyclerView.clipToPadding = false
            val paddingBottom = resources.getDimensionPixelSize(
                com.miui.jalsaro.R.dimen.agent_manager_list_anim_target_height
            ) + extraBottomPadding
            
            recyclerView.setPadding(
                recyclerView.paddingLeft, 
                recyclerView.paddingTop, 
                recyclerView.paddingRight, 
                paddingBottom
            )
            
            insets
        }
    }

    private fun setupAdapter() {
        // Row callbacks: a toggle changes access, and a tap on a disabled row shows a toast.
        adapter = AgentAppAdapter(::onItemCheckedChanged, ::onItemDisable)
        listview.adapter = adapter
    }

    /**
     * lifecycleScope cancels this work when the activity is destroyed; the package scan and access
     * queries run on Dispatchers.IO.
     */
    private fun loadInstalledApps() { lifecycleScope.launch {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // If the lookup returns null, each later step yields null and items ends up empty.
            // When isSupportXSpace is true, the packages of user 999 are appended.
            val allApps = com.miui.appmanager.AppManageUtils.getInstalledPackagesAsUser(
                packageManager, 0, com.miui.common.utils.UserUtils.getCurrentUserId()
            )?.also { apps ->
                if (com.miui.common.utils.UserUtils.isSupportXSpace()) {
                    apps.addAll(com.miui.appmanager.AppManageUtils.getInstalledPackagesAsUser(packageManager, 0, 999))
                }
            }
            
            // Packages for which getPackageKey returns null are dropped here and again when items
            // are built.
            val supportedPackages = allApps?.mapNotNull { 
                AgentPrivacyUtils.getPackageKey(it.applicationInfo) 
            }
            
            val visibility = WelleNexUtils.shouldDisplayInAiSetting(
                mSecurityManager, aiType, callingInfo.uid, supportedPackages
            )
            
            // Only keys flagged true are passed to accessAppsEnable, so status is fetched just for
            // apps that will be shown.
            val enabledPackages = supportedPackages?.filter { pkg ->
                if (DebugFlags.enableDebugLog) {
                    android.util.Log.i(TAG, "displayKey: $pkg ${visibility.getBoolean(pkg)}")
                }
                visibility.getBoolean(pkg, false)
            }
            
            val statusMap = WelleNexUtils.accessAppsEnable(
                aiType, mSecurityManager, callingInfo, enabledPackages
            )
            
            val items = allApps?.mapNotNull { pkgInfo ->
                val ai = pkgInfo.applicationInfo
                val key = ai?.let { AgentPrivacyUtils.getPackageKey(it) }
                
                // Skips apps that have no ApplicationInfo, have no key, or are not flagged
                // visible.
                if (ai == null || key == null || !visibility.getBoolean(key)) return@mapNotNull null
                
                if (DebugFlags.enableDebugLog) {
                    android.util.Log.i(TAG, "app it: $key ${ai.loadLabel(packageManager)}")
                }
                
                val appLabel = ai.loadLabel(packageManager).toString()
                val detail = AgentPrivacyUtils.buildInitials(this@AgentAppManagerActivity, appLabel)
                // apps of user 999 use a separate icon scheme
                val iconKey = if (com.miui.common.utils.UserUtils.getUserIdFromUid(ai.uid) == 999) {
                    "pkg_icon_xspace://${ai.packageName}"
                } else {
                    "pkg_icon://${ai.packageName}"
                }
                // State falls back to 1 when statusMap has no entry for the key.
                AppItem(iconKey, appLabel, pkgInfo.packageName, 
                    ai.uid, statusMap[key]?.toInt() ?: 1, detail)
            }?.sortedWith(comparator) ?: emptyList<AppItem>()
            
            // The list is swapped on the main thread, where the search and toggle handlers also
            // read it.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                allItems.clear()
                allItems.addAll(items)
            }
            refreshItems()
        }
    } }

    private suspend fun refreshItems() {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            updateSearchHint()
            // An empty list leaves the adapter untouched, so no header-only list is shown.
            buildItemList().takeIf { it.isNotEmpty() }?.let { adapter.setItems(it) }
        }
    }

    /**
     * The plural form and the number both come from allItems.size; for 12 apps the hint is
     * formatted with 12.
     */
    private fun updateSearchHint() {
        val hint = resources.getQuantityString(
            com.miui.jalsaro.R.plurals.agent_manager_search_tips, 
            allItems.size, allItems.size
        )
        searchInputView.hint = hint
    }

    /**
     * The header sits at index 0, so adapter position n holds allItems[n - 1].
     */
    private fun buildItemList(): List<ListItem> {
        allItems.sortWith(comparator)
        val items = mutableListOf<ListItem>()
        items.addAll(allItems)
        val header = resources.getString(AgentPrivacyUtils.getDescResId(aiType), label)
        items.add(0, TitleItem(header))
        return items
    }

    /**
     * position is an adapter index, and the safe cast skips the header row. The access change is
     * written first, then the in-memory state is updated, then only that row is rebound.
     */
    private fun onItemCheckedChanged(position: Int, isChecked: Boolean) {
        (adapter.getItem(position) as? AppItem)?.let { item ->
            WelleNexUtils.updateAccessAppContentEnable(
                aiType, mSecurityManager, callingInfo.uid, item.pkg, item.uid, isChecked
            )
            syncCheckedState(item.uid, isChecked)
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Formats the summary string for aiType with the tapped app's name and the calling app's
     * label.
     */
    private fun onItemDisable(appName: String) {
        val msg = resources.getString(AgentPrivacyUtils.getSummaryResId(aiType), 
            appName, callingInfo.loadLabel(packageManager))
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show()
    }

    private class NameComparator : Comparator<AppItem> {
        /**
         * Collator ordering follows the default locale's rules rather than raw char codes.
         */
        private val collator = java.text.Collator.getInstance(java.util.Locale.getDefault())

        override fun compare(lhs: AppItem, rhs: AppItem): Int {
            return collator.compare(lhs.name, rhs.name)
        }
    }

    override fun onClick(v: View) {
        if (v == searchView) {
            startSearchMode(this)
        }
    }

    private fun isSearchMode() = searchActionMode != null

    private fun startSearchMode(callback: miuix.view.SearchActionMode.Callback) {
        // onCreateActionMode runs during startActionMode and attaches the text watcher.
        searchActionMode = startActionMode(callback) as miuix.view.SearchActionMode
    }

    private fun exitSearchMode() {
        searchActionMode?.let { searchActionMode = null }
    }

    /**
     * This runs from setupWindow before loadCallingInfo, so it reads ai_type straight from the
     * intent, and runCatching swallows any failure. API 33 and above use the Builder; older
     * versions use the deprecated constructor.
     */
    private fun updateTaskDescription() {
        runCatching {
            val targetAiType = intent?.getIntExtra("ai_type", 0) ?: 0
            val titleRes = AgentPrivacyUtils.getTitleResId(targetAiType)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                setTaskDescription(
                    android.app.ActivityManager.TaskDescription.Builder()
                        .setLabel(getString(titleRes))
                        .build()
                )
            } else {
                @Suppress("DEPRECATION")
                setTaskDescription(
                    android.app.ActivityManager.TaskDescription(getString(titleRes), null, 0)
                )
            }
        }
    }

    /**
     * The mode is anchored to the static search bar, animates the list, and sends every edit to
     * afterTextChanged.
     */
    override fun onCreateActionMode(actionMode: android.view.ActionMode, menu: android.view.Menu): Boolean {
        (actionMode as miuix.view.SearchActionMode).apply {
            setAnchorView(searchView)
            setAnimateView(listview)
            (searchInput as android.widget.TextView).addTextChangedListener(this@AgentAppManagerActivity)
        }
        return true
    }

    override fun onPrepareActionMode(actionMode: android.view.ActionMode, menu: android.view.Menu) = true

    override fun onActionItemClicked(actionMode: android.view.ActionMode, menuItem: android.view.MenuItem) = true

    /**
     * searchActionMode is cleared before refreshList, so refreshList takes the full-list branch
     * and restores every app with its header.
     */
    override fun onDestroyActionMode(actionMode: android.view.ActionMode) {
        (actionMode as miuix.view.SearchActionMode).apply {
            (searchInput as android.widget.TextView).removeTextChangedListener(this@AgentAppManagerActivity)
        }
        exitSearchMode()
        refreshList()
        clearSearchResults()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Each edit rebuilds searchResults from scratch; an empty trimmed query leaves it empty.
     */
    override fun afterTextChanged(s: android.text.Editable?) {
        val query = s.toString().trim()
        if (!android.text.TextUtils.isEmpty(query)) {
            clearSearchResults()
            filterItems(query)
            refreshList()
        } else {
            clearSearchResults()
            refreshList()
        }
    }

    /**
     * A query matches if it appears anywhere in the name, or at the start or end of either
     * pinyinInfo string. For example, if primary were "abc", then "ab" and "bc" match but "b" does
     * not.
     */
    private fun filterItems(filterTag: String) {
        val locale = Locale.getDefault()
        val tagLower = filterTag.lowercase(locale)
        
        for (item in allItems) {
            val labelLower = item.name.lowercase(locale)
            val detailTitleLower = item.pinyinInfo.primary.toString().lowercase(locale)
            val detailSummaryLower = item.pinyinInfo.secondary.toString().lowercase(locale)
            
            val matches = labelLower.indexOf(tagLower) >= 0 ||
                         detailTitleLower.startsWith(tagLower) ||
                         detailTitleLower.endsWith(tagLower) ||
                         detailSummaryLower.startsWith(tagLower) ||
                         detailSummaryLower.endsWith(tagLower)
            
            if (matches) {
                searchResults.add(item)
            }
        }
    }

    private fun clearSearchResults() {
        if (searchResults.isNotEmpty()) {
            searchResults.clear()
        }
    }

    /**
     * Does nothing until apps are loaded. It shows the full list outside search mode, or in search
     * mode when there are no results and the input is empty. Otherwise it shows the search list
     * even with zero results: a query of only spaces leaves results empty but the text non-empty,
     * so only a header formatted with 0 appears.
     */
    private fun refreshList() {
        if (allItems.isEmpty()) return
        
        val shouldUseAll = isSearchMode() && 
            searchResults.isEmpty() && 
            android.text.TextUtils.isEmpty((searchActionMode?.searchInput as? android.widget.TextView)?.text.toString())
        
        if (isSearchMode() && !shouldUseAll) {
            adapter.setItems(buildSearchList())
        } else {
            adapter.setItems(buildItemList())
            updateSearchHint()
        }
    }

    private fun buildSearchList(): List<ListItem> {
        searchResults.sortWith(comparator)
        val items = mutableListOf<ListItem>()
        items.addAll(searchResults)
        // The header count is the number of matches, e.g. 3 results give a header formatted with
        // 3.
        val headerText = resources.getQuantityString(
            com.miui.jalsaro.R.plurals.agent_search_result_tips, 
            searchResults.size, searchResults.size
        )
        items.add(0, TitleItem(headerText))
        return items
    }

    /**
     * Updates state in place, matching by uid, so the rebound row shows the new value without
     * rebuilding either list.
     */
    private fun syncCheckedState(uid: Int, isChecked: Boolean) {
        val status = if (isChecked) 1 else 0
        val newStatus = if (isChecked) 1 else 0
        
        allItems.find { it.uid == uid }?.state = status
        
        if (isSearchMode()) {
            searchResults.find { it.uid == uid }?.state = newStatus
        }
    }

    private companion object {
        private const val TAG = "AgentPrivacy-Manager"
    }
}
