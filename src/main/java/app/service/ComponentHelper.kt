/*
 * Looks up services through ActivityManager and PackageManager: one method checks whether a
 * component is in the running-service list, the other resolves an action within one package to a
 * concrete service component.
 */
package app.service

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import logging.Logger

object ComponentHelper {
    /**
     * Compares the given component against the component of every running service returned; an
     * empty list or any exception gives false, and the elapsed time is logged.
     */
    fun isServiceAlive(context: Context, component: ComponentName): Boolean {
        return runCatching {
            val startTime = System.currentTimeMillis()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val services = am.getRunningServices(Int.MAX_VALUE)
            Logger.info("ServiceUtils", "isServiceAliveByComponent services size:${services.size}")
            if (services.isEmpty()) false
            else
                services.map { it.service }
                    .toSet()
                    .contains(component)
                    .also {
                        val endTime = System.currentTimeMillis()
                        Logger.info("ServiceUtils", "time :${endTime - startTime}, result:$it")
                    }
        }.onFailure {
            Logger.error("ServiceUtils", "isServiceAliveByComponent", it)
            Logger.warn("Download", "isServiceAliveByComponent error:${it.message}")
        }.getOrDefault(false)
    }

    fun findServiceComponent(context: Context, packageName: String, action: String): ComponentName? {
        val intent = Intent(action).apply {
            setPackage(packageName)
        }
        // A null resolve result or service info means no match and returns null.
        val resolveInfo = context.packageManager.resolveService(intent, 0) ?: return null
        val serviceInfo = resolveInfo.serviceInfo ?: return null
        return ComponentName(serviceInfo.packageName, serviceInfo.name)
    }
}
