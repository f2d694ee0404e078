/*
 * Reads one app's permission actions on the IO dispatcher and publishes them as a single
 * AppPermissionsData through LiveData. Update events come separately, from the shared
 * PermissionRepository.
 */
package com.miui.permcenter.permissions

import android.content.pm.PackageInfo
import android.os.UserHandle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.permission.ui2.PackagePermissionUpdateEvent
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.PermissionUtils
import com.miui.permission.PermissionGroupInfo
import com.miui.securitycenter.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionUtil

/** One app's permission groups, its action per permission id and which ids have extra (virtual) data. */
class AppPermissionsData(
    val data1: List<PermissionGroupInfo>,
    val permissionToAction: HashMap<Long, Int>,
    val permissionExtras: HashMap<Long, Boolean>
)

/** Loads one app's permission actions for the per-app permission screens. */
class AppPermissionsViewModel : ViewModel() {
    private val data = MutableLiveData<AppPermissionsData>()

    fun permissionData(): LiveData<AppPermissionsData> = data

    /** The changes the editing screens post for any app. */
    fun permissionEvent(): LiveData<PackagePermissionUpdateEvent> = PermissionRepository.getInstance()

    fun loadPermissions(packageInfo: PackageInfo) {
        viewModelScope.launch {
            // The work runs on IO while the assignment resumes on viewModelScope's main
            // dispatcher, so observers get the value on the main thread. Leaving the screen
            // cancels the job along with the ViewModel.
            data.value = withContext(Dispatchers.IO) {
                val context = Application.getInstance()
                val pkg = packageInfo.packageName
                // packageInfo must carry applicationInfo, or the !! throws. The user comes from
                // the uid, so uid 1010123 gives user 10.
                val userId = UserHandle.getUserId(packageInfo.applicationInfo!!.uid)
                val actions = PermissionActionHelper.getPermissionActions(context, userId, pkg)
                val extras = HashMap<Long, Boolean>()
                for (id in actions.keys) {
                    // Each id is checked alone, one call per id, so extras hold one flag per
                    // permission.
                    extras[id] = PermissionUtils.hasVirtualPermissionTip(context, pkg, userId, listOf(id))
                }
                AppPermissionsData(PermissionUtil.getPermissionGroups(), actions, extras)
            }
        }
    }
}
