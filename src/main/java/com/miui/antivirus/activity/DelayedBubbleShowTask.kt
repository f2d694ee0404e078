/*
 * A view model that lists the installed packages named as monitoring targets and exposes them
 * through a StateFlow. It also saves a changed monitoring switch to the stored target and
 * monitored lists. The first load starts from init, and publishApps lets callers replace the list
 * directly. toggleMonitoring writes on the IO dispatcher and may then start GuardService.
 */
package com.miui.antivirus.activity

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.antivirus.accessibility.AntiFraudAppList
import app.cache2.AppInfoHelper
import com.miui.antivirus.service.GuardService
import com.miui.common.utils.ActivityLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.scan.result.MonitoredApp
import obbenex.stats.AccountRepository

/**
 * Loads the installed apps that can be monitored and toggles their monitoring state.
 */
class DelayedBubbleShowTask(application: Application) : AndroidViewModel(application) {

    /**
     * Starts empty, so collectors see an empty list until the load launched in init finishes.
     */
    private val _monitoredApps = MutableStateFlow<List<MonitoredApp>>(emptyList())
    val monitoredApps: StateFlow<List<MonitoredApp>> = _monitoredApps.asStateFlow()

    init {
        viewModelScope.launch {
            _monitoredApps.value = loadMonitoredApps()
        }
    }

    /**
     * Runs on the IO dispatcher and returns one entry per installed package that is in the
     * monitored-target list. The switch is on when the package is also in the monitored list. For
     * example, installed [a, b, c], targets [a, c] and monitored [c] give a (off) and c (on).
     */
    suspend fun loadMonitoredApps(): List<MonitoredApp> {
        return withContext(Dispatchers.IO) {
            val app = getApplication<Application>()
            val installedList = AppInfoHelper.getInstance(app).installedPackages as List<PackageInfo>
            val monitoredList = AntiFraudAppList.getMonitoredPkgList(app)
            val monitoredTargetList = AccountRepository.getMonitoredTargetPkgs(app)

            val pm = app.packageManager

            installedList
                .mapNotNull {
                    // Installed packages that are not in the target list are dropped here.
                    val pkgName = it.packageName.takeIf(monitoredTargetList::contains) ?: return@mapNotNull null
                    // getApplicationIcon throws NameNotFoundException if the package was removed
                    // after the installed list was read.
                    val icon = pm.getApplicationIcon(pkgName)
                    val name = ActivityLauncher.getAppLabel(app, pkgName) as String
                    val enabled = pkgName in monitoredList
                    MonitoredApp(icon, name, pkgName, enabled)
                }
                .toList()
        }
    }

    /**
     * Replaces the published list without reloading, so the caller decides what the switches show.
     */
    fun publishApps(monitoredApps: List<MonitoredApp>) {
        _monitoredApps.value = monitoredApps
    }

    /**
     * app.isEnabled is taken as the new state: true adds the package and false removes it. Both
     * lists are read fresh from storage and written back in full.
     */
    fun toggleMonitoring(app: MonitoredApp) {
        viewModelScope.launch(Dispatchers.IO) {
            val monitoredTargetsMap = AccountRepository.getMonitoredTargetMap(getApplication())
            var targetPkgList: MutableList<String> = AntiFraudAppList.getTargetPkgList(getApplication()).toMutableList()
            // Only packages with their own target entries change the target list. Their whole
            // target set is added or removed together.
            if (app.pkgName in monitoredTargetsMap) {
                val monitoredTargetList = monitoredTargetsMap[app.pkgName] ?: error("")
                // target列表
                if (app.isEnabled) {
                    targetPkgList.addAll(monitoredTargetList)
                } else {
                    targetPkgList.removeAll(monitoredTargetList)
                }
                AntiFraudAppList.saveTargetPkgList(targetPkgList)
            }
            val monitoredPkgList = AntiFraudAppList.getMonitoredPkgList(getApplication()).toMutableList()
            // monitored列表
            if (app.isEnabled) {
                monitoredPkgList.add(app.pkgName)
            } else {
                monitoredPkgList.remove(app.pkgName)
            }
            AntiFraudAppList.saveMonitoredPkgList(monitoredPkgList)

            // After saving, asks the guard service to register its foreground notification when
            // AntiFraudAppList reports that it should.
            if (AntiFraudAppList.shouldRegisterForeground()) {
                val intent = Intent(getApplication<Application>(), GuardService::class.java)
                intent.action = "action_register_foreground_notification"
                getApplication<Application>().startService(intent)
            }
        }
    }

    companion object
}
