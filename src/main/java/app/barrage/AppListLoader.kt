/*
 * Builds the list of supported apps that the barrage feature can be switched on for, with each
 * app's saved on/off state. A bundled JSON asset lists the supported package names, and a JSON
 * string in AppSettingsPrefs holds each app's saved selection by package and uid. getBarrageApps
 * calls readCachedApps, which refills the shared supportPackages list from the asset before
 * reading the saved state. It then matches those packages against apps installed for the current
 * user and, for user 0, user 999. updateAppConfig writes the selections back under the same
 * preference key.
 */
package app.barrage

import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import app.settings.AppSettingsPrefs
import com.miui.common.AppIconUtils
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.FloatNotificationHelper
import com.miui.common.utils.UserUtils
import com.miui.soltezo.model.BarrageAppInfo
import com.miui.securitycenter.Application
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class AppListLoader {
    private val TAG = "GameBoxBarrageRepository"
    /**
     * Shared mutable state: loadSupportApps clears and refills it on every call, and
     * getBarrageApps reads it only after readCachedApps has filled it.
     */
    private val supportPackages = mutableListOf<String>()
    private val prefKey = "pref_barrage_apps_state"

    private val supportAppsFile = "game_box_barrage_v3_support_apps.json"

    private val keyPkgName = "pkgName"
    private val keyUid = "uid"
    private val keyState = "state"


    /**
     * Only package name, uid and selection are stored, so label and icon are rebuilt on each load;
     * any JSON error is returned as a failed Result instead of thrown.
     */
    private fun serializeApps(list: List<BarrageAppInfo>): Result<String> {
        return runCatching {
            val jsonArray = JSONArray()
            list.forEach { data ->
                JSONObject().apply {
                    put(keyPkgName, data.packageName)
                    put(keyUid, data.uid)
                    put(keyState, data.isSelected)
                }.let { jsonArray.put(it) }
            }
            jsonArray.toString()
        }
    }

    // 生成唯一标识符（包名 + UID）
    private fun buildKey(pkg: String, userId: Int): String {
        // Both callers pass an app uid here, so a key looks like "pkg:10123".
        return "$pkg:$userId"
    }

    // 读取缓存的应用列表
    private fun readCachedApps(): Result<List<BarrageAppInfo>> {
        return runCatching {
            // An empty asset list, or an asset that cannot be read or parsed, makes the whole
            // Result fail, and getBarrageApps then returns an empty list.
            loadSupportApps().takeIf { list -> list.isEmpty() }?.let {
                throw IllegalArgumentException("support apps is empty!")
            }

            buildList {
                val savedData = AppSettingsPrefs.getString(prefKey, "")

                // With no saved string the cached list stays empty, so every supported app later
                // defaults to selected.
                if (!TextUtils.isEmpty(savedData)) {
                    val jsonArray = JSONArray(savedData)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // Cached entries carry an empty label and a null icon, and a missing uid
                        // reads as 0 and a missing state as false.
                        add(
                            BarrageAppInfo(
                                jsonObject.optString(keyPkgName),
                                "",
                                jsonObject.optInt(keyUid),
                                null,
                                jsonObject.optBoolean(keyState, false)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Each call refills supportPackages, which getBarrageApps filters after readCachedApps has
     * run.
     */
    private fun loadSupportApps() : MutableList<String> {
        supportPackages.clear()
        BufferedReader(InputStreamReader(Application.getInstance().assets.open(supportAppsFile))).use { reader ->
            val jsonStr = reader.readText()
            val jsonArray = JSONArray(jsonStr)
            val size = jsonArray.length()
            for (index in 0 until size) {
                supportPackages.add(jsonArray.getString(index))
            }
        }

        return supportPackages;
    }


    suspend fun loadAppsAsync() = withContext(Dispatchers.IO) {
        getBarrageApps()
    }

    fun getBarrageApps() = buildList {
        readCachedApps().onSuccess { data ->
            val packageManager = Application.getInstance().packageManager

            // Keying by package and uid keeps the main-user and user-999 copies of one package
            // apart.
            val dataMap = data.associateBy { buildKey(it.packageName, it.uid) }

            val currentUserApps = (AppIconUtils.getInstalledApplications(0, UserUtils.getCurrentUserId()) as List<ApplicationInfo>?)
                ?.associateBy { it.packageName }

            /*
             * 适配辅助空间
             */
            var xspaceApps: Map<String, ApplicationInfo>? = null
            // User 999 is queried only from user 0, and system apps are dropped from that list.
            if (UserUtils.getMyUserId() == 0) {
                xspaceApps = (AppIconUtils.getInstalledApplications(0, 999) as List<ApplicationInfo>?)
                    ?.filter { !ActivityLauncher.isSystemApp(it) }
                    ?.associateBy { it.packageName }
            }

            // A package must be installed for the current user and pass the floating-notification
            // check, so a copy installed only under user 999 is never listed.
            supportPackages.filter { pkg ->
                (currentUserApps?.containsKey(pkg) ?: false) &&
                        FloatNotificationHelper.isFloatNotificationEnabled(pkg, true)
            }.forEach { pkg ->
                currentUserApps?.get(pkg)?.let { app ->
                    val selected = dataMap[buildKey(pkg, app.uid)]?.isSelected ?: true
                    // Selection falls back to true when no saved entry matches this package and
                    // uid, such as for a newly installed supported app.
                    add(
                        BarrageAppInfo(
                            pkg,
                            app.loadLabel(packageManager).toString(),
                            app.uid,
                            "pkg_icon://$pkg",
                            selected
                        )
                    )
                }
                // The same package can add a second entry with the user-999 uid and a separate
                // icon scheme.
                xspaceApps?.get(pkg)?.let { app ->
                    val selected = dataMap[buildKey(pkg, app.uid)]?.isSelected ?: true
                    add(
                        BarrageAppInfo(
                            pkg,
                            app.loadLabel(packageManager).toString(),
                            app.uid,
                            "pkg_icon_xspace://$pkg",
                            selected
                        )
                    )
                }
            }
        }.onFailure { e ->
            Log.e(TAG, "loadBarrageAppConfig FAIL! reason :  $e")
        }
    }

    /**
     * Runs on the IO dispatcher and replaces the whole saved list with the given one, so apps left
     * out of the list lose their saved state.
     */
    suspend fun updateAppConfig(list: List<BarrageAppInfo>): Result<String> {
        return withContext(Dispatchers.IO) {
            serializeApps(list).onSuccess { json ->
                AppSettingsPrefs.putString(prefKey, json)
            }
                .onFailure { e ->
                    Log.e(TAG, "updateBarrageAppConfig fail ! $e")
                }
        }
    }

}
