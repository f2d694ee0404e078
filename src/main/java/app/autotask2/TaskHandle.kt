/*
 * Subclasses share the method-name strings, the two reply bundles, lookup of a stored scene, and
 * the save-then-send path used by create and update. A request's Task is saved through
 * TaskRepository first. The saved TaskInfo then goes to OperationListCollectService, which gets a
 * save for create and an update for update.
 */
package app.autotask2

import android.os.Bundle
import android.util.Log
import autotask.data.TaskRepository
import com.miui.ai.service.OperationListCollectService
import com.miui.autotask.bean.StateChangeBean
import com.miui.autotask.bean.Task
import com.miui.autotask.bean.TaskInfo
import com.miui.securitycenter.Application
import taskchain.Interceptor

/**
 * Base of AutoTaskServiceProvider's scene handlers: the methods a caller may call, the answers
 * ("result" 1, or 0 with "error_msg", as the provider itself answers), and the scene that a
 * create or update call sends as the Task "argument_task", stored and handed to the task engine.
 */
abstract class TaskHandle : Interceptor<StateChangeBean, Bundle?> {
    fun createMethod() = "createTask"
    fun updateMethod() = "updateTask"
    fun enableStateMethod() = "updateTaskEnableState"
    fun permissionMethod() = "grantTemporaryPermission"
    fun syncMethod() = "syncTask"

    fun successBundle() = Bundle().apply { putInt("result", 1) }

    fun errorBundle(msg: String) = Bundle().apply {
        putInt("result", 0)
        putString("error_msg", msg)
    }

    // The stored scene that the bundle's channel, user id and scene id name.
    fun findTaskInfo(bundle: Bundle): TaskInfo? = TaskRepository.getSceneTasks().find {
        // Compares all three strings exactly and returns the first stored scene that matches, or
        // null if none does.
        it.channel == bundle.getString("argument_channel") && it.userId == bundle.getString("argument_user_id") &&
            it.sceneId == bundle.getString("argument_scene_id")
    }

    fun create(bundle: Bundle) = store(bundle) { OperationListCollectService.startTaskBeanSave(Application.getInstance(), it) }

    fun update(bundle: Bundle) = store(bundle) { OperationListCollectService.startTaskBeanUpdate(Application.getInstance(), it) }

    private fun store(bundle: Bundle, send: (TaskInfo) -> Unit): Bundle = runCatching {
        // Both !! turn a missing "argument_task" or a null save result into an exception, which
        // the runCatching below answers as an error.
        val info = TaskRepository.saveTask(bundle.getParcelable<Task>("argument_task")!!)!!
        send(info)
        successBundle()
    }.getOrElse {
        Log.e("TaskHandle", "store task fail", it)
        errorBundle("store task fail: $it")
    }
}
