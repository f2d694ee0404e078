/*
 * Handles task requests in a chain of handlers, acting only on requests whose bundle channel is
 * "miHome" and passing all others on unchanged. The request's method picks the path: create and
 * update go to the base handler, enable-state writes the flag to TaskRepository and notifies
 * OperationListCollectService, the permission path puts a fixed package on the temporary power
 * allow list, and sync runs TaskRepository.syncTask on a background worker. Failures are logged
 * and returned as an error Bundle instead of being thrown.
 */
package app.autotask2

import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.chain.Chain
import reflect.ReflectionUtils
import melveNo.TaskScheduler
import autotask.data.TaskRepository
import com.miui.ai.service.OperationListCollectService
import com.miui.autotask.bean.StateChangeBean
import com.miui.autotask.bean.SyncTaskModel
import com.miui.autotask.bean.TaskListInfo
import com.miui.securitycenter.Application

/**
 * 任务新建和修改的统一处理 从小米设备过来
 * 智能家居通过这个Service来新建，修改，同步对应的任务。
 */
class MiHomeTaskHandle : TaskHandle() {

    private val tag = "MiHomeTaskStateChangeHandle"

    /**
     * 临时将智能家居加入省电豁免白名单（原因：地理围栏）
     */
    private fun grantTemporaryPermission(): Bundle {
        // PowerExemptionManager, its REASON_GEOFENCING constant and addToTemporaryAllowList are
        // all reached by reflection, so a missing class, field or method throws here and yields
        // the error Bundle. The duration 30 * 1000L is 30000 ms, i.e. 30 seconds.
        return runCatching {
            val permissionClass = Class.forName("android.os.PowerExemptionManager")
            val permissionObject =
                Application.getInstance().getSystemService(permissionClass)
            val reason = ReflectionUtils.getStaticField<Int>(permissionClass, "REASON_GEOFENCING")
            ReflectionUtils.invokeMethod<Any?>(
                permissionObject,
                "addToTemporaryAllowList",
                arrayOf(
                    String::class.java,
                    Int::class.java,
                    String::class.java,
                    Long::class.java
                ),
                "com.xiaomi.smarthome",
                reason,
                "",
                30 * 1000L
            )
            successBundle()
        }.onFailure {
            Log.e(tag, "grantTemporaryPermission error : $it")
        }.getOrDefault(
            errorBundle("grantTemporaryPermission fail see ${tag}")
        )
    }

    /**
     * 更改状态(禁用或启用任务)
     */
    private fun handleEnableStateChange(bundle: Bundle): Bundle {
        // A missing task, a missing string argument caught by the !! checks, or a repository
        // failure all end in the failure path and an error Bundle.
        return runCatching {
            val targetInfo =
                findTaskInfo(bundle) ?: throw IllegalArgumentException("target scene is not exits!!")
            val state = bundle.getInt("argument_enable_state") // 是否开启 0 关闭 1 打开
            val userId = bundle.getString("argument_user_id")!! // 当前用户Id
            val channel = bundle.getString("argument_channel")!! // 任务类型
            val sceneId = bundle.getString("argument_scene_id")!! // sceneId
            // Only 0 or 1 is accepted; a state of 2, for example, returns an error without
            // touching the repository. The stored row is written before the in-memory task and the
            // update notification.
            if (state == 0 || state == 1) {
                val data = ContentValues()
                data.put("enable", state)
                TaskRepository.updateTaskState(data, channel, userId, sceneId)
                targetInfo.enable = state
                OperationListCollectService.startTaskBeanUpdate(
                    Application.getInstance(),
                    targetInfo
                )
                successBundle()
            } else {
                errorBundle("enable state error!")
            }
        }.onFailure {
            Log.e(tag, "handleTaskEnableStateChange error : $it")
        }.getOrDefault(
            errorBundle("see log $tag")
        )
    }

    /**
     * 在后台线程按同步列表更新本地任务，有变更时通知任务更新。
     */
    private fun postStateChange(bundle: Bundle) {
        TaskScheduler.getInstance().runHeavy {
            runCatching {
                val taskList = bundle.getParcelable<SyncTaskModel>("argument_sync_task_list")!!
                val result = TaskRepository.syncTask(taskList)
                // An empty sync result sends no update notification.
                if (result.size > 0) {
                    OperationListCollectService.startTaskBeanUpdate(
                        Application.getInstance(),
                        TaskListInfo(result)
                    )
                }
                Log.i(tag, "syncTask done! effect size : ${result.size}")
            }.onFailure {
                Log.e(tag, "syncTask fail $it")
            }
        }
    }

    override fun handle(chain: Chain<StateChangeBean, Bundle?>): Bundle? {
        // TextUtils.equals treats a missing channel as unequal, so those requests also go to the
        // next handler.
        return if (!TextUtils.equals((chain.request()).bundle.getString("argument_channel"), "miHome")) {
            chain.proceed(chain.request())
        } else {
            val bundle = (chain.request()).bundle
            val method = (chain.request()).method
            Log.i(tag, "handle $method by MiHomeTaskServiceHandle")
            when (method) {
                createMethod() -> create(bundle) // 新建
                updateMethod() -> update(bundle) // 更新
                enableStateMethod() -> handleEnableStateChange(bundle)// 更新状态
                permissionMethod() -> grantTemporaryPermission()
                syncMethod() -> {
                    // Success is returned as soon as the sync is queued; a later sync failure only
                    // shows in the log.
                    postStateChange(bundle)
                    successBundle()
                }
                else -> errorBundle("unSupport method : $method")
            }
        }
    }
}
