package com.miui.permcenter.permissions

import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionUtils
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.permcenter.SecurityCompact
import com.miui.permission.PermissionManager
import com.miui.securitycenter.Application
import featureflags.SecurityAccessFeature
import security.access.SafeAccessRepository
import functions.OneArgFunction
import android.content.pm.PackageInfo
import app.dns.PermissionGroupHelper
import app.dns.AppNameIndexer
import app.permission.ui2.PackagePermissionUpdateEvent
import app.permission.ui2.SecurityAccessProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for permission management screens.
 *
 * Manages permission data for app lists, supports observing
 * real-time permission changes via LiveData.
 */
class PermissionViewModel : ViewModel() {

    private val application: Application = Application.getInstance()
    val repository: PermissionRepository = PermissionRepository.getInstance()

    /** The merger attaches to the repository, which the editing screens post their changes to. */
    val permissionsLiveData: MediatorLiveData<LinkedHashMap<String, AppPermissionInfo>> =
        PermissionUpdateMerger(this)

    /**
     * Load permission data for a list of permissions.
     *
     * @param permissionIds Permission ids to load
     * @param filter Optional app filter
     * @return List of AppPermissionInfo with populated permissions
     */
    private suspend fun loadPermissions(
        permissionIds: List<Long>,
        filter: OneArgFunction?
    ): ArrayList<AppPermissionInfo> {
        // The app permission load runs on the IO dispatcher to keep it off the main thread.
        return withContext(Dispatchers.IO) {
            PermissionUtils.loadAllAppAndPermissions(
                application,
                false,
                permissionIds,
                null,
                filter
            )
        }
    }

    /**
     * Request permission data load for a specific permission type.
     */
    fun requestPermissions(permType: Int, permissionIds: List<Long>, isInit: Boolean) {
        viewModelScope.launch {
            // Load permission data - single-permission types use a dedicated query
            val result = if (permType == 0) {
                // Single-permission types read only the first id; permissionIds must not be empty
                // here or in the mode lookup below.
                PermissionUtils.loadAllAppAndPermission(application, permissionIds[0])
            } else {
                val filter = if (permType == 16384) {
                    // Keep only apps without scoped storage
                    OneArgFunction { pkg ->
                        PermissionGroupHelper.getScopedStorageLevel(application, (pkg as PackageInfo).applicationInfo) ==
                            PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE
                    }
                } else {
                    null
                }

                loadPermissions(permissionIds, filter)
            }

            // Merge background location state into the location actions
            if (permType == 512 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionFeatureFlags.isBackgroundLocationRestricted) {
                    mergeBackgroundLocationData(result)
                }
            }

            if (isInit) {
                // Extra data is loaded only on the first request for the screen, not on refreshes.
                SecurityCompact.loadPermissionData(application, permissionIds, result)
            }

            // Build output map
            val resultMap = LinkedHashMap<String, AppPermissionInfo>()

            // Query security access states if the feature is enabled and the permission has a mode
            val recordedPermId = SecurityAccessProvider.INSTANCE.mapAccessType(permType, permissionIds[0])
            val accessResults: BooleanArray? =
                if (SecurityAccessFeature.ENABLED && recordedPermId != -1) {
                    val resolver = application.contentResolver
                    val accessKeys = result.mapIndexed { index, _ ->
                        val pkg = result[index].packageName
                        // A userId of 999 is keyed as user 0, and the per-app loop below applies
                        // the same mapping so the lookup keys match the queried ones.
                        val uid = (if (result[index].userId == 999) 0 else result[index]
                            .userId)
                        SafeAccessRepository.buildKey(pkg, uid, recordedPermId)
                    }
                    // The returned array is read by the same index as result, so it must hold
                    // exactly one state per key, in key order.
                    SecurityAccessProvider.INSTANCE.queryUsedBatch(
                        resolver,
                        accessKeys
                    )
                } else {
                    null
                }

            // Process each result
            result.forEachIndexed { i, permInfo ->
                permInfo.pyInfo = AppNameIndexer.buildNameIndex(permInfo.label)
                if (accessResults != null) {
                    permInfo.securityAccessMap = HashMap<String, Boolean>()
                    val pkg = result[i].packageName
                    val uid = (if (result[i].userId == 999) 0 else result[i].userId)
                    val key = SafeAccessRepository.buildKey(pkg, uid, recordedPermId)
                    permInfo.securityAccessMap.put(key, accessResults[i])
                }
                // A later entry with the same packageUser replaces an earlier one but keeps its
                // position in the insertion order.
                resultMap[permInfo.packageUser] = permInfo
            }

            // Publish result
            permissionsLiveData.value = resultMap
        }
    }

    /**
     * Merge background location data for API 29+ devices.
     */
    private fun mergeBackgroundLocationData(result: ArrayList<AppPermissionInfo>) {
        // Load background location permission data separately
        // and merge into the main permission list
        val bgResults = PermissionUtils.loadAllAppAndPermission(
            application,
            PermissionManager.PERM_ID_BACKGROUND_LOCATION
        )

        // Matching is by package name only, and the first match wins, so an app installed for
        // several users takes its background state from the first bgResults entry.
        for (appInfo in result) {
            for (bgInfo in bgResults) {
                if (appInfo.packageName == bgInfo.packageName) {
                    // Both lookups assert non-null, so every app matched by package name must have
                    // a location action here and a background-location action in bgResults.
                    val locationAction = appInfo.getPermissionToAction()
                        .get(PermissionManager.PERM_ID_LOCATION)!!
                    val bgAction = bgInfo.getPermissionToAction()
                        .get(PermissionManager.PERM_ID_BACKGROUND_LOCATION)!!
                    appInfo.getPermissionToAction()[PermissionManager.PERM_ID_LOCATION] =
                        PermissionUtils.mergeAction(locationAction, bgAction)
                    break
                }
            }
        }
    }

    /**
     * Merges repository updates into the permissions LiveData.
     */
    class PermissionUpdateMerger(
        private val viewModel: PermissionViewModel
    ) : MediatorLiveData<LinkedHashMap<String, AppPermissionInfo>>() {

        init {
            addSource(viewModel.repository) { _: PackagePermissionUpdateEvent? ->
                mergeUpdate()
            }
        }

        private fun mergeUpdate() {
            val update = viewModel.repository.value ?: return
            if (!update.hasPkgName()) return

            val current = value
            // This key must match the packageUser value that requestPermissions uses as the map
            // key, or no update ever finds its entry.
            val key = "${update.pkgName}@${update.userId}"

            // Updates are applied only to entries already loaded; until requestPermissions has
            // published a map, or for an app not in it, the update is dropped rather than added.
            if (current == null || current.isEmpty() || !current.containsKey(key)) {
                return
            }

            val permInfo = current[key]!!

            // Merge updated permission actions
            update.resultPermAction.keys.forEach { permId ->
                if (permInfo.getPermissionToAction().containsKey(permId)) {
                    // The entry is changed in place and value is reassigned below, so observers
                    // are notified of the new action.
                    permInfo.getPermissionToAction()[permId] =
                        update.resultPermAction[permId]
                }
            }
            value = current
        }
    }
}
