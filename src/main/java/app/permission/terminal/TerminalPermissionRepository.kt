/*
 * Turns per-terminal permission records into DevicePermissionInfo values and provides a shared
 * flow for pushing such values to collectors. publish emits from an IO coroutine in GlobalScope,
 * so callers return at once. The flow has no replay, so values published while nothing is
 * collecting are lost. getTerminalPermissions builds a new map on each call, keyed like the source
 * map.
 */
package app.permission.terminal

import android.content.Context
import com.miui.permcenter.permissions.acrossterminal.TerminalAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object TerminalPermissionRepository {

    // 对外暴露的数据流
    val permissionFlow = MutableSharedFlow<DevicePermissionInfo>()

    // 将权限数据发送到 Flow
    @JvmStatic
    fun publish(devicePermissionInfo: DevicePermissionInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            permissionFlow.emit(devicePermissionInfo)
        }
    }

    // 转换各终端的权限数据
    fun getTerminalPermissions(context: Context): MutableMap<String, DevicePermissionInfo> {

        val permissionsDataMap= HashMap<String, DevicePermissionInfo>()

        @Suppress("UNCHECKED_CAST")
        val tempPermissionsMap = TerminalSupport.getAllTerminalPermissions(context) as Map<String, TerminalAccount.TerminalInfo>?

        if (tempPermissionsMap == null || tempPermissionsMap.isEmpty())
            // A null or empty source gives an empty map, never null.
            return permissionsDataMap

        // Each permission's action and one-time flag go into two maps with the same keys. For
        // example, a permission with action 1 and flag 0 becomes actions[perm]=1 and
        // otFlags[perm]=0.
        tempPermissionsMap.entries.forEach { (ip, info) ->
            val actions = HashMap<String, Int>()
            val otFlags = HashMap<String, Int>()

            info.permissions.entries.forEach { (perm, ac) ->
                actions[perm] = ac.action
                otFlags[perm] = ac.onetimeFlag
            }

            permissionsDataMap[ip] = DevicePermissionInfo(
                info.terminalId,
                info.terminalName,
                info.terminalType,
                actions,
                otFlags,
            )
        }

        return permissionsDataMap
    }
}
