/*
 * Loads one package's permission actions off the main thread into a PermissionSnapshot, then keeps
 * that snapshot in step with later repository changes. loadPermissionInfo runs fetchPermissionData
 * on the IO dispatcher. That step reads the action map and lets MediaPermissionManager adjust it.
 * Only for a package that passes checkPackage does it also record a per-permission state map. The
 * finished snapshot is handed to p. ActionsMediator listens to the repository and patches the held
 * snapshot object in place, so it can act only after a snapshot is present.
 */
package com.miui.permcenter.permissions

import android.content.pm.PackageInfo
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miui.common.utils.UserUtils
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.PermissionUtils
import com.miui.securitycenter.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dns.MediaPermissionManager
import timing.TimeProvider
import java.util.HashMap

class ObviDorViewModel : ViewModel() {
    private val app: Application = Application.getInstance()

    /**
     * reloadPermissions is called as part of initializing this property, so it runs once each time
     * this ViewModel is constructed.
     */
    private val repository: PermissionRepository =
        PermissionRepository.getInstance().apply { reloadPermissions() }

    /**
     * Must stay below repository, because the mediator's init calls getRepository() and property
     * initializers run in declaration order.
     */
    private val actions = ActionsMediator(this)

    fun getActions(): MediatorLiveData<PermissionSnapshot> = actions

    fun getRepository(): PermissionRepository = repository

    fun loadPermissionInfo(packageInfo: PackageInfo) {
        // viewModelScope cancels the load if the ViewModel is cleared before the IO work finishes.
        viewModelScope.launch {
            getActions().p(fetchPermissionData(packageInfo))
        }
    }

    private suspend fun fetchPermissionData(packageInfo: PackageInfo): PermissionSnapshot {
        return withContext(Dispatchers.IO) {
            PermissionSnapshot().apply {
                val packageName = packageInfo.applicationInfo!!.packageName
                val userId: Int = UserUtils.getUserId(packageInfo.applicationInfo!!.uid)
                // A null result becomes an empty map, so the media steps and buildPermissionStates
                // always receive a map.
                appMap = PermissionActionHelper.getPermissionActions(app, userId, packageName) ?: HashMap()

                MediaPermissionManager.updatePermissionActions(packageInfo, appMap)
                MediaPermissionManager.fillMediaPermissionActions(app, appMap, packageInfo)

                apps = TimeProvider.now()
                // When loaded is false, appIndex keeps its default and no per-permission checks
                // run.
                loaded = PermissionUtils.checkPackage(app, packageName)

                if (loaded) {
                    appIndex = buildPermissionStates(packageName, userId, appMap)
                }
            }
        }
    }

    /**
     * Only the keys of perms are used; each is checked on its own as a one-element list, so keys
     * {A, B} yield {A: state of A, B: state of B}, and an empty map yields an empty result.
     */
    private fun buildPermissionStates(
        pkg: String,
        uid: Int,
        perms: HashMap<Long, *>,
    ): HashMap<Long, Boolean> {
        val result = HashMap<Long, Boolean>()
        if (!perms.isEmpty()) {
            for ((key) in perms) {
                val perm = key
                result[perm] =
                    PermissionUtils.checkPermissionState(app, pkg, uid, listOf(perm), true)
            }
        }
        return result
    }

    private class ActionsMediator(private val viewModel: ObviDorViewModel) :
        MediatorLiveData<PermissionSnapshot>() {

        init {
            addSource(viewModel.getRepository()) {
                updateActions()
            }
        }

        private fun updateActions() {
            val event = viewModel.getRepository().value
            if (event == null || !event.hasPkgName()) {
                return
            }

            // Repository events that arrive before any snapshot is held are dropped, not queued.
            val snapshot = value ?: return

            val appMap = snapshot.appMap
            if (appMap.isNullOrEmpty()) return

            // Only keys already in appMap are overwritten; for example, appMap {1:x, 2:y} with
            // resultPermAction {2:z, 3:w} becomes {1:x, 2:z}.
            val resultPermAction = event.resultPermAction

            resultPermAction.keys.forEach { key ->
                if (appMap.containsKey(key)) {
                    appMap[key] = resultPermAction[key]
                }
            }
            m(snapshot)
        }
    }

}
