/*
 * Handles storage tasks one intent at a time on the IntentService worker thread. key_task_id 0
 * adds an app by package name and 1 removes one by package name and uid, both through the
 * StorageDataManager instance. Other ids are only logged.
 */
package com.miui.optimizecenter.storage.service

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.miui.optimizecenter.storage.StorageDataManager

class HandleTaskService : IntentService("HandleTaskService") {
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        // When the extra is missing, the id is -1, which matches no branch.
        val taskId = intent.getIntExtra("key_task_id", -1)
        Log.i("HandleTaskService", "onHandleIntent: taskId = $taskId")
        when (taskId) {
            0 -> {
                val addPkgName = intent.getStringExtra("package_name")
                StorageDataManager.getInstance(this).addAppByPackage(addPkgName)
            }
            1 -> {
                val removePkgName = intent.getStringExtra("package_name")
                // If the uid extra is missing, -1 is passed on as is.
                val uid = intent.getIntExtra("uid", -1)
                StorageDataManager.getInstance(this).removeAppAsync(removePkgName, uid)
            }
        }
    }

    companion object
}
