/*
 * Pages permission usage records into LiveData lists and merges them into one list for display.
 * loadUsage and loadDeviceUsage append to the "all" list. refreshUsage pages either the "all" list
 * or a filtered list, keeping a separate cursor for each usage type. loadUsageFromProvider fills
 * the list of permissions in use now. MergedUsageData watches the type and the three lists, then
 * rebuilds one time-sorted list with headers. A single loading flag blocks overlapping loads, and
 * each load clears it when it finishes.
 */
package app.privacy.usage

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miui.permission.PermissionManager
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import usage.UsageRecord

public class UsageViewModel : ViewModel() {
    private val application: Application = com.miui.securitycenter.Application.getInstance()
    /**
     * Current type filter; MASK_ALL selects the unfiltered "all" list, while any other value
     * selects categoryUsageData and filters items by that flag.
     */
    private val typeData = MutableLiveData(MASK_ALL) // default: show all
    private val categoryUsageData = MutableLiveData<MutableList<AppUsageItem>>() // filtered subsets
    private val allUsageData = MutableLiveData<MutableList<AppUsageItem>>() // raw "all" list
    private val recentUsageData = MutableLiveData<MutableList<AppUsageItem>>() // permissions currently in use
    public val showLoading = MutableLiveData<Boolean>()
    public val mergedData: MediatorLiveData<List<Any>> = MergedUsageData(this)

    /**
     * Set by loadUsage and loadDeviceUsage from the loader's result; once false, isIdle blocks
     * further loads until a page refresh sets it back.
     */
    private var hasMore = true

    /**
     * Offset of the next page for loadUsage; it grows by pageSize after each page that reports
     * more data.
     */
    private var loadOffset = 0

    private var startTime = 0L // usage statistic is valid since this time (inclusive)
    /**
     * One paging cursor per type, read through its enable, offset and minEndTime fields;
     * findCursor sends any type without its own cursor to cursorOfType1, so MASK_ALL also uses
     * this one.
     */
    private var cursorOfType1 = ControlTriple(true, 0, startTime)
    private var cursorOfType2 = ControlTriple(true, 0, startTime)
    private var cursorOfType4 = ControlTriple(true, 0, startTime)
    private var cursorOfType8 = ControlTriple(true, 0, startTime)
    private var cursorOfType16 = ControlTriple(true, 0, startTime)

    private var initialLoad = true
    /**
     * Starts at -1 so the first setUsageType call always goes through.
     */
    private var lastType = -1

    private var language = Locale.getDefault().toLanguageTag()

    /**
     * Keys already loaded for the filtered list; selectedKeys holds the same for the "all" list.
     * refreshUsage works on a copy and saves it back only when its results are kept.
     */
    private var loadedKeys: MutableSet<String> = mutableSetOf()
    private var selectedKeys: MutableSet<String> = mutableSetOf()

    private var loadJob: Job? = null
    private var loading = false

    /**
     * Loads one more page of a single app's usage. On a page refresh the offset and flags are
     * reset before the idle check, so a refresh still starts while another load is marked as
     * running.
     */
    public fun loadUsage(
        packageName: String,
        userId: Int,
        isPageRefresh: Boolean = false,
    ) {
        if (isPageRefresh) {
            loading = false
            loadOffset = 0
            hasMore = true
        }
        if (!isIdle()) {
            return
        }
        loading = true

        viewModelScope.launch {
            var resultList = allUsageData.value
            if (resultList == null || isPageRefresh) {
                resultList = mutableListOf()
            }

            // Example: with 30 items already loaded and pageSize 50, the loop keeps fetching until
            // the list holds 80 items or the loader reports no more.
            val expectedEndIndex = resultList.size + pageSize
            while (resultList.size < expectedEndIndex) {
                val args = intArrayOf(pageSize, loadOffset)
                hasMore = loadAppBehaviorByPkgNameAndUser(
                    application,
                    packageName,
                    userId,
                    resultList, args
                )
                if (!hasMore) {
                    Log.i("MIUIPrivacy-UsageModel", "loading more already to end")
                    break
                }
                loadOffset += pageSize
            }
            // Clearing the category list lets the merged list rebuild from the "all" list alone.
            categoryUsageData.postValue(mutableListOf())
            allUsageData.postValue(resultList)
            loading = false
        }
    }

    /**
     * Loads the next page for the current type. With newLoading and newType 0 or 2, every cursor
     * and key set is reset first. newType 2 also shows the spinner, and it always starts from an
     * empty list even without newLoading.
     */
    fun refreshUsage(
        newLoading: Boolean,
        newType: Int = 0,
    ) {
        if (newLoading && (newType == 0 || newType == 2)) {
            resetState()
        }
        if (!canLoadMore()) {
            return
        }
        if (newType == 2) {
            showLoading.postValue(true)
        }
        loading = true
        loadJob = viewModelScope.launch {
            try {
                val newIntType = typeData.value!!
                var resultList = categoryUsageData.value?.toMutableList()
                var newLoadedKeys = HashSet(loadedKeys)
                if (newIntType == MASK_ALL) {
                    resultList = allUsageData.value?.toMutableList()
                    newLoadedKeys = HashSet(selectedKeys)
                }

                if (resultList == null || (newLoading && newType == 0) || newType == 2) {
                    resultList = mutableListOf()
                }

                var vm = findCursor(newIntType)
                // Counts only items that match the filter. Example: under type 4, a list of 120
                // items with 30 flagged 4 counts as 30, so paging continues until 80 flagged items
                // are present or the cursor is disabled.
                val expectedSize = countVisibleItems(resultList) + pageSize

                while (countVisibleItems(resultList) < expectedSize) {
                    // Each call returns the updated cursor; when its enable flag is false, paging
                    // for this type has reached the end.
                    vm = loadAllAppBehavior(
                        application, resultList, newIntType, pageSize, vm.offset, vm.minEndTime, newLoadedKeys
                    )
                    if (!vm.enable) {
                        Log.i("MIUIPrivacy-UsageModel", "loading more already to end")
                        break
                    }
                    vm.offset += pageSize
                }
                // Results are stored only if the job was not cancelled and the filter did not
                // change meanwhile; otherwise the cursor, keys and list stay as they were.
                if (isActive && newIntType == typeData.value) {
                    storeCursor(newIntType, vm)
                    if (newIntType == MASK_ALL) {
                        selectedKeys = newLoadedKeys
                        allUsageData.postValue(resultList)
                    } else {
                        loadedKeys = newLoadedKeys
                        categoryUsageData.postValue(resultList)
                    }
                }
            } catch (e: CancellationException) {
                Log.i("MIUIPrivacy-UsageModel", "job canceled")
            } finally {
                // Runs on success, on cancellation and on any other error, so a failed load never
                // leaves loading stuck true.
                loading = false
            }
        }
    }

    /**
     * Queries the content provider synchronously on the calling thread for the records in use now.
     * The package and user filter applies only when both are given.
     */
    fun loadUsageFromProvider(pkgName: String? = null, userId: Int? = null) {
        val uri = Uri.parse("content://com.miui.permcenter.privacycenter")
        val result = application.contentResolver.call(uri, "privacy_provider_get_using", null, null)
        val appUsageList: MutableList<AppUsageItem> = mutableListOf()

        val allMicLocationItem = listOf<Long>(
            PermissionManager.PERM_ID_VIDEO_RECORDER,
            PermissionManager.PERM_ID_AUDIO_RECORDER,
            PermissionManager.PERM_ID_LOCATION
        )
        if (result != null) {
            // The safe cast yields null for anything other than a list, so a missing or wrong
            // payload posts an empty list.
            val data = result.getSerializable("DATA") as? List<UsageRecord>
            if (!data.isNullOrEmpty()) {
                for (item in data) {
                    if (pkgName != null && userId != null) {
                        if (pkgName != item.packageName || userId != item.userId) {
                            continue
                        }
                    }
                    // Adds one item for each of the three tracked permission ids a record holds; a
                    // record with both location and audio recording yields two items.
                    for (key in allMicLocationItem) {
                        if (item.permissionIds.contains(key)) {
                            val appUsage = AppUsageItem(
                                application,
                                item.packageName, "null", 0, key, true, "", "",
                                1, item.userId, 0, if (pkgName.isNullOrEmpty()) {
                                    0
                                } else {
                                    1
                                }, true
                            )
                            // Stamped with the current time, so these items sort ahead of older
                            // history in the merged list.
                            appUsage.lastUseTime = System.currentTimeMillis()
                            appUsageList.add(appUsage)
                        }
                    }
                }
            }
        }
        recentUsageData.postValue(appUsageList)
    }

    /**
     * Checks the cursor of the current type, not hasMore, which only the per-app and device loads
     * use.
     */
    public fun canLoadMore() = !loading && findCursor(typeData.value!!).enable

    public fun isIdle(): Boolean = !loading && hasMore

    /**
     * Appends device records to the "all" list and clears the category and in-use lists, so the
     * merged list shows only this list.
     */
    fun loadDeviceUsage(deviceId: String) {
        if (!isIdle()) {
            return
        }
        loading = true
        viewModelScope.launch {
            var deviceItems = allUsageData.value
            if (deviceItems == null) {
                deviceItems = mutableListOf()
            }

            hasMore = loadTerminalBehavior(application, deviceId, deviceItems)
            categoryUsageData.postValue(mutableListOf())
            allUsageData.postValue(deviceItems)
            recentUsageData.postValue(mutableListOf())
            loading = false
        }
    }

    /**
     * Returns true when there is no saved state or the locale changed since the last check; it
     * also records the new locale so the next call returns false.
     */
    public fun shouldReload(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState == null) {
            return true
        }
        val newLanguage = Locale.getDefault().toLanguageTag()
        if (language != newLanguage) {
            language = newLanguage
            return true
        }
        return false
    }

    /**
     * The first call only sets the type. Later calls cancel a running refreshUsage job and seed an
     * empty list for the new filter, because mergeSources does nothing while that list is null.
     */
    public fun setUsageType(type: Int) {
        if (type == lastType) return
        lastType = type
        if (initialLoad) {
            typeData.value = type; initialLoad = false; return
        } else {
            loadJob?.cancel() // 切换前终止可能的遗留job
            loading = false
            typeData.value = type // 初始化完成后正常切换
            if (type != MASK_ALL && categoryUsageData.value == null) {
                categoryUsageData.value = mutableListOf()
            } else if (type == MASK_ALL && allUsageData.value == null) {
                allUsageData.value = mutableListOf()
            }
        }
    }

    public fun getUsageType(): Int {
        return typeData.value ?: MASK_ALL
    }

    /**
     * Cancels any refreshUsage job and rewinds every cursor to offset 0. It also clears both key
     * sets and posts null to both lists, which holds back the merged list until new data is
     * posted.
     */
    private fun resetState() {
        loadJob?.cancel()
        loading = false
        cursorOfType1 = ControlTriple(true, 0, startTime)
        cursorOfType2 = ControlTriple(true, 0, startTime)
        cursorOfType4 = ControlTriple(true, 0, startTime)
        cursorOfType8 = ControlTriple(true, 0, startTime)
        cursorOfType16 = ControlTriple(true, 0, startTime)
        loadedKeys = mutableSetOf()
        selectedKeys = mutableSetOf()
        val type = typeData.value
        if (type == null || type != MASK_ALL) {
            categoryUsageData.postValue(null)
            allUsageData.postValue(null)
        } else {
            allUsageData.postValue(null)
            categoryUsageData.postValue(null)
        }
    }

    private fun storeCursor(intType: Int, vm: ControlTriple) {
        when (intType) {
            2 -> cursorOfType2 = vm
            4 -> cursorOfType4 = vm
            8 -> cursorOfType8 = vm
            16 -> cursorOfType16 = vm
            else -> cursorOfType1 = vm
        }
    }

    private fun findCursor(intType: Int): ControlTriple {
        return when (intType) {
            2 -> cursorOfType2
            4 -> cursorOfType4
            8 -> cursorOfType8
            16 -> cursorOfType16
            else -> cursorOfType1
        }
    }

    /**
     * Without a filter or under MASK_ALL every item counts; otherwise only items whose hasFlag
     * matches the filter count.
     */
    private fun countVisibleItems(list: List<AppUsageItem>): Int {
        val filter = typeData.value
        if (filter == null || filter == MASK_ALL) {
            return list.size
        } else {
            return list.count { it.hasFlag(filter) }
        }
    }

    /**
     * Rebuilds its value on each change of the type or any of the three lists. It publishes
     * nothing until the in-use list and the list for the current type are both non-null.
     */
    public class MergedUsageData(private val owner: UsageViewModel) : MediatorLiveData<List<Any>>() {
        init {
            // Rebuild the merged list whenever one of the sources changes
            addSource(owner.typeData, IntegerForwarder(this)::invoke)
            addSource(owner.categoryUsageData, CategoryListForwarder(this)::invoke)
            addSource(owner.allUsageData, AllListForwarder(this)::invoke)
            addSource(owner.recentUsageData, RecentListForwarder(this)::invoke)
        }

        /**
         * Only a type change shows the spinner before the list is rebuilt.
         */
        fun onTypeChanged(type: Int?): Any = mergeSources(true)

        fun onCategoryChanged(list: List<*>?): Any = mergeSources(false)

        fun onAllChanged(list: List<*>?): Any = mergeSources(false)

        fun onRecentChanged(list: List<*>?): Any = mergeSources(false)

        private fun mergeSources(isReset: Boolean) {
            if (isReset) {
                owner.showLoading.value = true
            }
            val newIntType = owner.typeData.value
            val categoryList = owner.categoryUsageData.value
            val allList = owner.allUsageData.value
            val recentList = owner.recentUsageData.value

            if (newIntType == null || (newIntType == MASK_ALL && allList == null) ||
                (newIntType != MASK_ALL && categoryList == null) || recentList == null) {
                return
            }

            // Items used before the current type's minEndTime are dropped below.
            val minEndTime = owner.findCursor(newIntType).minEndTime

            // In-use items come first, but the sort below orders the whole list by time.
            val mergedList = recentList.toMutableList()

            if (newIntType == MASK_ALL) {
                if (allList != null) {
                    mergedList.addAll(allList)
                }
            } else {
                if (categoryList != null) {
                    mergedList.addAll(categoryList)
                }
            }

            // Keeps items that carry the type flag, dropping ones older than the cursor's
            // minEndTime, then sorts newest first.
            val newList = mergedList
                .filter { it.hasFlag(newIntType) }
                .filter { it.lastUseTime >= minEndTime }
                .sortedWith(UsageTimeComparator())

            // A header precedes each run of items sharing the same title
            value = newList.mapIndexed { i, item ->
                if (i == 0 || !item.hasSameTitle(newList[i - 1])) {
                    // Example: titles A, A, B become header A, item, item, header B, item.
                    val header = TimeHeaderItem()
                    header.title = item.title
                    listOf(header, item)
                } else {
                    listOf(item)
                }
            }.flatten().toMutableList()
        }

        private class UsageTimeComparator : Comparator<AppUsageItem> {
            /**
             * The parameters are swapped, so the ordering is descending: a later lastUseTime sorts
             * first.
             */
            override fun compare(b: AppUsageItem, a: AppUsageItem) =
                a.lastUseTime.compareTo(b.lastUseTime)
        }
    }

    // Names the usage records page uses for the members above.
    private val resetList = MutableLiveData<Boolean>()

    /** True when the list should go back to its top (the filter changed). */
    fun resetListEvent(): MutableLiveData<Boolean> = resetList

    /**
     * Keeps only UsageItem entries of the merged list, so entries of other types are left out.
     */
    fun usageRecordsEvent(): LiveData<List<UsageItem>> = mergedData.map { list -> list.filterIsInstance<UsageItem>() }

    fun hasMore(): Boolean = canLoadMore()

    fun loadRecords(newLoading: Boolean, newType: Int = 0) = refreshUsage(newLoading, newType)

    /** Reloads the records of the permissions in use now. */
    fun refreshAll() = loadUsageFromProvider()

    fun shouldLoad(savedInstanceState: Bundle?): Boolean = shouldReload(savedInstanceState)

    fun setFilterType(type: Int) {
        // Compared before setUsageType changes the type, so the list is told to go back to its top
        // only on a real change.
        if (type != getUsageType()) resetList.value = true
        setUsageType(type)
    }

    fun getFilterType(): Int = getUsageType()

    // Names the per-app usage page uses for the members above.
    fun getUsageList(): LiveData<List<UsageItem>> = usageRecordsEvent()

    fun needLoad(savedInstanceState: Bundle?): Boolean = shouldReload(savedInstanceState)

    /**
     * Always calls loadUsage without a page refresh, so it only continues from the current offset.
     */
    fun loadMore(packageName: String, userId: Int) = loadUsage(packageName, userId)

    fun loadTerminalPermissionUsage(deviceId: String) = loadDeviceUsage(deviceId)

    /** Reloads which of the app's permissions are in use now. */
    fun updatePermissionState(packageName: String?, userId: Int) = loadUsageFromProvider(packageName, userId)

    companion object {
        // With pageSize this sets the page length for every loader call in this class.
        private const val MASK_ALL = 126 // all usage types
        private const val pageSize = 50
    }
}
