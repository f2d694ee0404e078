/*
 * Answers binder calls from game apps about pre-download: whether the calling app has a task,
 * whether to show the setup guide, and the progress of particular resources. Each call works out
 * the caller's package from the binder calling uid and queries the repository inside runBlocking,
 * so the suspending lookups fit the blocking binder interface. Resource queries arrive as JSON and
 * pass through parseResourceParam. They are then answered either by task id or by a composite
 * resource key split with parseResourceKey. Every path ends in a fixed code or null rather than an
 * exception thrown back to the caller.
 */
package com.xiaomi.game.predownload.service

import android.content.Context
import android.content.Intent
import android.os.Binder
import logging.Logger
import app.predownload.PreloadRepository
import app.predownload3.PreDownloadResourceStatus
import app.predownload3.ResourceInfo
import com.xiaomi.ecosys.gameservice.ability.predownload.IPreDownload
import com.xiaomi.game.predownload.database.PreloadDatabase
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

class PreDownloadServiceImp(
    private val context: Context,
) : IPreDownload.Stub() {

    /**
     * Built once per service instance over the database DAO, and shared by all three binder
     * methods.
     */
    private val repository = PreloadRepository(
        PreloadDatabase.getDatabase(context.applicationContext).getPreloadDao(),
        context
    )

    // 1 = switched on, 2 = switched off or caller unknown
    override fun getPreDownloadSwitchStatus(): Int = runBlocking {
        // getNameForUid can return null when the uid maps to no package, and that case becomes
        // code 2.
        val packageName = getPackageName()
        Logger.info(TAG, "getPreDownloadSwitchStatus, packageName:$packageName")
        if (packageName == null) {
            return@runBlocking 2
        }
        // A stored task for the package is what counts as the switch being on.
        val isSwitch = repository.hasTask(packageName)
        Logger.info(TAG, "getPreDownloadSwitchStatus, switch:$isSwitch")
        if (isSwitch) {
            1
        } else {
            2
        }
    }

    // 1 = guide broadcast sent, 2 = already open, 3 = not to be shown again, 4 = caller unknown
    override fun showPreDownloadGuide(): Int = runBlocking {
        Logger.info(TAG, "showPreDownloadGuide")
        val packageName = getPackageName()
        if (packageName == null) {
            Logger.info(TAG, "showPreDownloadGuide, packageName is null")
            return@runBlocking 4
        }
        Logger.info(TAG, "showPreDownloadGuide, packageName:$packageName")

        // An existing task is checked before the do-not-show flag, so a caller that already has a
        // task gets 2, never 3.
        val hasTask = repository.hasTask(packageName)
        if (hasTask) {
            Logger.info(TAG, "showPreDownloadGuide, already open")
            return@runBlocking 2
        }

        val isShowAgain = repository.isGameNotShow(packageName)
        if (isShowAgain) {
            return@runBlocking 3
        }

        Logger.info(TAG, "showPreDownloadGuide, send broadcast")

        // The dialog is not shown here. A broadcast carries the caller's package so a receiver can
        // open it, and 1 only means the broadcast went out.
        context.sendBroadcast(
            Intent(ACTION_SHOW_DOWNLOAD_DIALOG).apply {
                putExtra(PARAM_PACKAGE_NAME, packageName)
            }
        )

        return@runBlocking 1
    }

    override fun getPreDownloadResourceStatus(resourceStatus: String?): String? {
        // Null or blank input returns null without touching the database.
        if (resourceStatus.isNullOrBlank()) return null
        return runBlocking {
            // Any failure inside, such as malformed JSON or a non-numeric task id, is logged and
            // turned into null.
            runCatching {
                val param = parseResourceParam(JSONObject(resourceStatus))
                if (param.isEmpty) return@runBlocking null
                // taskId takes precedence over resourceKey. optString yields "" for a missing
                // field, so an absent taskId falls through to the key branch.
                if (!param.taskId.isNullOrBlank()) {
                    // fetch tasks by id, return their status
                    val tasks = repository.getTasksForGame(param.taskId.toLong())
                    PreDownloadResourceStatus().apply {
                        setTaskId(param.taskId)
                        setMd5(param.md5)
                        setIndex(param.index)
                        setFileName(param.fileName)
                        setResourceKey(param.resourceKey)
                        // Every task of the game becomes one entry, so the list can hold several
                        // statuses or none.
                        setResourceStatusList(tasks.map {
                            PreDownloadResourceStatus().ResourceStatus().apply {
                                setDownloadStatus(it.status)
                                setCurrentPosition(it.downloadedBytes)
                                setTotalSize(it.totalBytes)
                            }
                        })
                    }.toJsonString()
                } else if (!param.resourceKey.isNullOrBlank()) {
                    // resolve the task from the resource key
                    val keyInfo = parseResourceKey(param.resourceKey) ?: return@runBlocking null
                    // Here the id, md5 and file name come from the key, not from the JSON fields.
                    // The key "1234567_abc_test.apk" queries task 1234567 with md5 "abc" and file
                    // "test.apk". No matching task returns null.
                    val task = repository.queryResource(
                        taskId = runCatching { keyInfo["taskId"]?.toLong() }.getOrElse {
                            Logger.error(TAG, "parseResourceKey error", it)
                            null
                        },
                        md5 = keyInfo["md5"],
                        fileName = keyInfo["fileName"]
                    ) ?: return@runBlocking null
                    val stat = PreDownloadResourceStatus().ResourceStatus().apply {
                        setDownloadStatus(task.status)
                        setCurrentPosition(task.downloadedBytes)
                        setTotalSize(task.totalBytes)
                    }

                    PreDownloadResourceStatus().apply {
                        setTaskId(param.taskId)
                        setMd5(param.md5)
                        setIndex(param.index)
                        setFileName(param.fileName)
                        setResourceKey(param.resourceKey)
                        setResourceStatusList(listOf(stat))
                    }.toJsonString()
                } else {
                    null
                }

            }.getOrElse {
                Logger.error(TAG, "getPreDownloadResourceStatus error", it)
                null
            }
        }
    }

    /**
     * Binder.getCallingUid gives the remote caller's uid only while a binder transaction is being
     * handled.
     */
    private fun getPackageName() = context.packageManager.getNameForUid(Binder.getCallingUid())

    /**
     * @return {"taskId":1234567, "fileName":"test.apk", "md5":"1234567890abcdef"}
     */
    fun parseResourceKey(resourceKey: String): Map<String, String>? {
        // The key must split into exactly three parts. "1_abc_my_game.apk" splits into four and
        // returns null.
        val splitArr = resourceKey.split("_")
        if (splitArr.size != 3) {
            return null
        }
        return mapOf(
            "taskId" to splitArr[0],
            "md5" to splitArr[1],
            "fileName" to splitArr[2]
        )
    }

    /**
     * {"taskId":1234567, "fileName":"test.apk", "md5":"1234567890abcdef", resourceKey:"1234567_1234567890abcdef_test.apk"}
     */
    fun parseResourceParam(json: JSONObject): ResourceInfo {
        return ResourceInfo.Builder().apply {
            taskId(json.optString("taskId"))
            // A missing index defaults to -1, and the string fields default to "" through
            // optString.
            index(json.optInt("index", -1))
            md5(json.optString("md5"))
            fileName(json.optString("fileName"))
            resourceKey(json.optString("resourceKey"))
        }.build()
    }

    companion object {
        private const val TAG = "PreDownloadServiceImp"
        private const val ACTION_SHOW_DOWNLOAD_DIALOG = "com.xiaomi.game.predownload.NOTIFY"
        private const val PARAM_PACKAGE_NAME = "packageName"
    }

}
