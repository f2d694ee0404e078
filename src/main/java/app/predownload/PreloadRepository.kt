/*
 * Keeps the local pre-download state (stored games, their tasks and each task's resource rows) in
 * step with installed packages, the server's global config and the server's task list, and works
 * out when the next run is due. Most methods switch to ioDispatcher and call PreloadDao.
 * gameInfoList is an in-memory copy of the stored games that decides which tasks may be inserted
 * or must be cleaned, so every refresh path reloads it from the dao after refreshLocalGame and
 * before inserting or cleaning. dailyRefresh runs the full order: fetch and save config, stop once
 * it is disabled, sync installed games, fetch and store tasks, then clean. getNextExecuteTime
 * turns the remaining valid tasks into a delay from their CDN time windows and the retry interval.
 */
package app.predownload

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.download.model.CdnPeriodParser
import app.download.model.GlobalConfig
import app.download.model.GlobalConfigEntity
import app.download.model.PackageWhiteInfo
import app.download.model.PreDownloadItem
import app.download.model.PreDownloadNotice
import app.download.model.PreDownloadTask
import app.download.store.PreloadDao
import logging.Logger
import app.onetrack.DownloadReporter
import app.response.BaseResponse
import app.response.GlobalConfigRequest
import app.response.PreloadTaskRequest
import app.response.TaskResourceRequest
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import predownload.config.PredownloadResult

/**
 * Implements PreloadTaskStore over a PreloadDao. context may be null, in which case
 * refreshLocalGame returns at once. ioDispatcher defaults to Dispatchers.IO.
 * cleanUselessTaskAndResource and clearRecords use Dispatchers.IO directly, and clearAllTasks runs
 * on the caller's context.
 */
internal class PreloadRepository(
    private val dao: PreloadDao,
    private val context: Context?,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PreloadTaskStore {
    /**
     * In-memory copy of the stored games. initData, refreshData, refreshAndPreload and
     * dailyRefresh clear it and refill it from getAllGames. The three setters below patch the
     * matching entry alongside the dao write. insertTaskAndResources and
     * cleanUselessTaskAndResource treat it as the list of known packages, so it must be refilled
     * before they run.
     */
    val gameInfoList: MutableList<PreDownloadNotice> = ArrayList()
    /**
     * Milliseconds in one day (86,400,000), used to copy each CDN window onto the next day.
     */
    private val dayMillis = 24 * 3600 * 1000L

    /**
     * 解析 "HH:mm[:ss]" 为当天对应的时间戳，解析失败返回 null
     */
    private fun parseTimeToMillis(time: String?): Long? {
        // Blank or null input gives null. Otherwise the hour and minute are set on a Calendar
        // holding today's date in the default time zone, with milliseconds zeroed; for example
        // "08:30" gives today at 08:30:00.000.
        if (time == null || time.isBlank()) return null
        return runCatching {
            val parts = time.split(":")
            // Hour and minute are both required: "8" gives null, and a non-numeric hour or minute
            // makes the whole function return null. A bad seconds part falls back to 0, so
            // "08:30:zz" means 08:30:00. Values are handed to Calendar unchanged, and runCatching
            // turns any exception into null.
            if (parts.size >= 2) {
                val hour = parts[0].toIntOrNull() ?: return null
                val minute = parts[1].toIntOrNull() ?: return null
                val second = if (parts.size >= 3) parts[2].toIntOrNull() ?: 0 else 0
                Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, second)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * 将下次执行时间调整到 cdn 时间窗口内（今天和明天），并限制在任务有效期内
     */
    private fun adjustToWindows(
        periods: List<CdnPeriodParser>,
        now: Long,
        minInterval: Long,
        startTime: Long,
        endTime: Long
    ): Long {
        // With no periods the result is simply now plus minInterval, and the start and end
        // clamping below is not applied.
        if (periods.isEmpty()) return now + minInterval
        val windows = ArrayList<Pair<Long, Long>>()
        for (period in periods) {
            val start = parseTimeToMillis(period.beginTime)
            val end = parseTimeToMillis(period.endTime)
            // A period is kept only when both times parse and begin is before end, so a period
            // that crosses midnight, such as 22:00–02:00, is dropped. Each kept period yields
            // today's window and the same window one day later.
            if (start != null && end != null && start < end) {
                windows.add(Pair(start, end))
                windows.add(Pair(start + dayMillis, end + dayMillis))
            }
        }
        // Windows are sorted by start so that the loop picks the earliest window that has not
        // ended by target.
        windows.sortBy { it.first }
        val target = now + minInterval
        var next = target
        for ((start, end) in windows) {
            // A window ending at or before target is skipped. The first remaining window places
            // the run at its start if that is still ahead of target, or at target when target
            // falls inside it. Example: period 02:00–06:00, now 23:00, minInterval 30 minutes.
            // Target is 23:30 and today's window has ended, so next is tomorrow at 02:00. If every
            // window has ended, next stays at target.
            if (target >= end) continue
            next = if (start >= target) start else target
            break
        }
        // A result before the task's effective start moves to that start. A result after the
        // effective end returns target, the plain now plus minInterval, instead of a window time.
        if (next < startTime) return startTime
        if (next > endTime) return target
        return next
    }

    suspend fun deleteTaskById(taskId: Long) =
        withContext(ioDispatcher) {
            dao.deleteTask(taskId)
        }

    /**
     * Startup order matters. The stored config is loaded first so that refreshLocalGame filters
     * installed packages with the saved whitelist. Installed games are synced next, then
     * gameInfoList is reloaded. No tasks are fetched or cleaned here.
     */
    suspend fun initData() {
        loadGlobalConfigFromDb()
        refreshLocalGame()
        gameInfoList.clear()
        gameInfoList.addAll(getAllGames())
        Logger.i(TAG, "initData gameInfoList :$gameInfoList")
    }

    /**
     * Upserts by package name. For a game already stored, only the package name, version code and
     * display name come from preGame. lastBindTime, lastNotifyTime, notShow and btnStatus are kept
     * from the stored row, so a rescan does not reset the user's switch or notice state.
     */
    suspend fun saveGame(preGame: PreDownloadNotice) = withContext(ioDispatcher) {
        val oldGame = dao.findItemByName(preGame.packageName)
        if (oldGame == null) {
            Logger.w(TAG, "old game is null, insert new game: ${preGame.packageName}")
            dao.saveItem(preGame)
        } else {
            Logger.w(TAG, "old game exist , update game: ${preGame.packageName}")
            dao.updateItem(
                preGame.copy(preGame.packageName, preGame.versionCode, preGame.showName,
                    oldGame.lastBindTime, oldGame.lastNotifyTime, oldGame.notShow, oldGame.btnStatus)
            )
        }
    }

    /**
     * Looks up a stored task with the same taskId. If its pkgVersion differs, the old task is
     * handled in one of two ways. When group control is enabled and the old task carries the game
     * flag, it is set aside through the temporary-delete store; otherwise its task and record rows
     * are deleted. The new task is then inserted in every case, including when pkgVersion is
     * unchanged.
     */
    suspend fun insertTask(newTaskEntity: PreDownloadTask) = withContext(ioDispatcher) {
        val taskEntity = dao.findRecordById(newTaskEntity.taskId)
        if (taskEntity != null) {
            Logger.w(TAG, "insertTask entity id ${taskEntity.taskId} has group ${taskEntity.pkgVersion}, new entity group ${newTaskEntity.pkgVersion}")
        }
        if (taskEntity != null && taskEntity.pkgVersion != newTaskEntity.pkgVersion) {
            Logger.w(TAG, "insertTask taskEntity and newTaskEntity group no equal, delete the old taskEntity: $taskEntity")
            if (GlobalConfig.INSTANCE.enableTencentGameGroupControl && taskEntity.isTencentGame) {
                Logger.w(
                    TAG,
                    "insertTask enableTencentGameGroupControl is true and isTencentGame is true, save taskEntity to tempDeleteTencentGameTask"
                )
                TencentGameTaskManager.saveTempDeleteTencentGameTask(taskEntity)
            } else {
                dao.deleteTask(taskEntity.taskId)
                dao.deleteRecord(taskEntity.taskId)
            }
        }
        dao.insertRecord(newTaskEntity)
        Unit
    }

    /**
     * Merges a fresh resource list into the stored one for taskId, and does nothing if no task
     * with that id is stored. Resources are matched by md5, and the first match wins. A matched
     * resource takes the new metadata but keeps the local download state (path, downloadId, byte
     * counts, status and extra), so partial or finished downloads survive a task refresh.
     * Unmatched resources are inserted, stored ones missing from the list are left alone, and a
     * null list changes nothing.
     */
    suspend fun insertOrUpdateResources(taskId: Long, resources: List<PreDownloadItem>?) =
        withContext(ioDispatcher) {
            val task = dao.findRecordById(taskId)
            if (task == null) {
                Logger.w(TAG, "insertOrUpdateResources task is null")
                return@withContext
            } else {
                val oldRecordList = dao.listRecordsByTask(taskId)
                Logger.v(TAG, "insertOrUpdateResources taskId $taskId")
                resources?.forEach { res ->
                    //如果md5相同，则更新关键数据
                    val oldRecord = oldRecordList.find { it.md5 == res.md5 }
                    if (oldRecord != null) {
                        Logger.v(TAG, "insertOrUpdateResources find old res")
                        dao.updateTask(
                            res.copy(res.id, res.taskId, res.pkgName, res.desc, res.index, res.fileName, res.md5,
                                res.size, res.url, oldRecord.path, oldRecord.downloadId, oldRecord.downloadedBytes,
                                oldRecord.totalBytes, oldRecord.status, oldRecord.extra)
                        )
                    } else {
                        Logger.v(TAG, "insertOrUpdateResources insert new res")
                        dao.insertTask(res)
                    }
                }
            }
        }

    /**
     * 保存任务
     */
    suspend fun insertTaskAndResources(taskEntity: PreDownloadTask) {
        // Tasks whose package is not in gameInfoList are skipped. insertTask must run first,
        // because insertOrUpdateResources stops when it cannot find the task row.
        withContext(ioDispatcher) {
            //任务对应的游戏信息不存在，不插入
            if (gameInfoList.none { it.packageName == taskEntity.packageName }) {
                Logger.w(TAG, "insertTaskAndResources: ${taskEntity.packageName} not in gameInfoList, not insert task")
                return@withContext
            }
            insertTask(taskEntity)
            //保存预下载资源
            insertOrUpdateResources(taskEntity.taskId, taskEntity.pkgList)
        }
    }

    /**
     * Loads the stored config row into the GlobalConfig singleton when the row exists and has
     * JSON; otherwise the singleton keeps what it already holds. The singleton itself is returned.
     */
    suspend fun loadGlobalConfigFromDb() = withContext(ioDispatcher) {
        val configEntity = dao.getConfig()
        if (configEntity != null) {
            configEntity.configJson?.let { GlobalConfig.INSTANCE.parseConfig(it) }
        }
        Logger.i(TAG, "loadGlobalConfigFromDb GlobalConfig: ${GlobalConfig.INSTANCE.toJson()}")
        // Logging only: one line per whitelisted package with its in-game download flag.
        for (info in GlobalConfig.INSTANCE.packageWhiteList as List<PackageWhiteInfo>) {
            Logger.i(TAG, "loadGlobalConfigFromDb packageName: ${info.packageName}, isInGameDownload: ${info.privateConfig.isInGameDownload}")
        }
        GlobalConfig.INSTANCE
    }

    /**
     * Re-syncs installed games, reloads gameInfoList and then cleans, without contacting the
     * server. Cleaning depends on the fresh list to find tasks whose game is gone.
     */
    override suspend fun refreshData() {
        refreshLocalGame()
        gameInfoList.clear()
        gameInfoList.addAll(getAllGames())
        cleanUselessTaskAndResource()
    }

    /**
     * Same as refreshData, but it fetches and stores server tasks between reloading gameInfoList
     * and cleaning. New tasks are therefore filtered against the current games, and the cleaning
     * pass sees them as well.
     */
    suspend fun refreshAndPreload() {
        refreshLocalGame()
        gameInfoList.clear()
        gameInfoList.addAll(getAllGames())
        getAndSavePreloadTasks()
        cleanUselessTaskAndResource()
    }

    /**
     * 刷新本地游戏信息
     */
    suspend fun refreshLocalGame() {
        // Three steps run in order: each whitelisted installed package is saved as a game, a
        // system setting of per-package switches is read, and the stored games are walked. That
        // walk deletes games that are no longer installed and applies the switch values from the
        // setting.
        Logger.i(TAG, "refreshLocalGame")
        val packageManager = context?.packageManager ?: return
        // Uses the PackageInfoFlags overload on API 33 and later and the int-flags overload before
        // that; flag 0 requests no extra package details.
        val packageInfoList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(0L))
        } else {
            packageManager.getInstalledPackages(0)
        }
        val localPackageNames = mutableSetOf<String>()
        // Whitelisted packages go through saveGame with defaults: last bind -1, last notify 0, and
        // both flags false. For a game already stored, saveGame drops these defaults in favour of
        // the stored values.
        packageInfoList?.forEach { info ->
            //确认是否在白名单中
            if (info != null && GlobalConfig.INSTANCE.isPackageWhitelisted(info.packageName)) {
                Logger.notice(TAG, "refreshLocalGame packageName in white list:${info.packageName}")
                val label = info.applicationInfo?.loadLabel(packageManager).toString()
                saveGame(
                    PreDownloadNotice(
                        info.packageName,
                        info.getVersionCode(),
                        label,
                        -1L,
                        0L,
                        false,
                        false
                    )
                )
            }
            // Every installed package is recorded here, whitelisted or not, so the removal step
            // below deletes only games that are actually uninstalled.
            localPackageNames.add(info?.packageName ?: "")
        }
        val predownloadMap = mutableMapOf<String, Boolean>()
        if (context != null && context.contentResolver != null) {
            // The setting is read as a JSON array of objects with pkgName and predownload; a
            // missing or empty value leaves the map empty. A parse error is caught and logged, and
            // entries read before it are kept. A repeated pkgName keeps its last value.
            val predownloads = Settings.System.getString(context.contentResolver, "predownload_ui_enable")
            val predownloadObject: JSONArray
            try {
                if (!TextUtils.isEmpty(predownloads)) {
                    predownloadObject = JSONArray(predownloads)
                    for (i in 0 until predownloadObject.length()) {
                        val jsonObject: JSONObject = predownloadObject.optJSONObject(i)
                        predownloadMap[jsonObject.optString("pkgName")] = jsonObject.optBoolean("predownload")
                    }
                }
            } catch (e: Exception) {
                Logger.d(TAG, "fetch predownloads error", e)
            }
        }
        // Read from the dao after the saves above, so newly found games are included.
        val existingGameList = getAllGames()
        Logger.w(TAG, "refreshLocalGame gameList before remove: $existingGameList")
        for (game in existingGameList) {
            val pkgName = game.packageName
            val findResult = packageInfoList?.any { it?.packageName == pkgName }
            Logger.w(TAG, "refreshLocalGame packageName in game list:$pkgName, find result : $findResult")
            // Only the game row is deleted here. Its tasks are removed by
            // cleanUselessTaskAndResource once gameInfoList no longer lists the package.
            if (!localPackageNames.contains(pkgName)) {
                Logger.notice(TAG, "refreshLocalGame packageName not in installed list:$pkgName")
                deleteGame(pkgName)
            }
            val isInJoyose = predownloadMap.keys.contains(pkgName)
            Logger.w(TAG, "refreshLocalGame packageName in game list:$pkgName, is in Joyose : $isInJoyose")
            Logger.w(TAG, "refreshLocalGame Joyose status : " + predownloadMap[pkgName])
            // Only packages named in the setting get their switch written; an object without
            // predownload yields false from optBoolean.
            if (isInJoyose) {
                updateGameSwitch(pkgName, predownloadMap[pkgName] ?: false)
            }
        }
    }

    suspend fun saveGlobalConfig() {
        withContext(ioDispatcher) {
            // The whole singleton is serialized into a single entity, always written with id 0.
            val configEntity = GlobalConfigEntity(0, GlobalConfig.INSTANCE.toJson())
            dao.saveConfig(configEntity)
        }
    }

    suspend fun setGameLastNotifyTime(pkg: String, time: Long) {
        withContext(ioDispatcher) {
            // The dao is written first, then the value is mirrored into the cached entry if the
            // package is in gameInfoList; an unknown package changes the dao only.
            dao.updateLastNotifyTime(pkg, time)
            val gameNotice = gameInfoList.find { it.packageName == pkg }
            gameNotice?.lastNotifyTime = time
            Logger.i(TAG, "setGameLastNotifyTime gameInfoList: $gameInfoList")
        }
    }

    override suspend fun setGameNotShow(pkg: String, notShow: Boolean) {
        withContext(ioDispatcher) {
            // Written to the dao through setAllowNetwork; the cached entry, if one exists, gets
            // the same value.
            dao.setAllowNetwork(pkg, notShow)
            val gameNotice = gameInfoList.find { it.packageName == pkg }
            gameNotice?.notShow = notShow
            Logger.trace(TAG, "setGameNotShow gameInfoList $gameInfoList")
        }
    }

    /**
     * The cache is updated before the dao. getAllValidLocalTasks reads btnStatus from the dao, not
     * from gameInfoList, when it picks the tasks to schedule.
     */
    override suspend fun updateGameSwitch(pkg: String, checked: Boolean) {
        withContext(ioDispatcher) {
            val gameNotice = gameInfoList.find { it.packageName == pkg }
            gameNotice?.btnStatus = checked
            dao.updateBtnStatus(pkg, checked)
            Logger.i(TAG, "gameList After updateGameSwitch $gameInfoList")
        }
    }

    suspend fun updateTaskInfo(
        status: Int,
        taskId: Long,
        md5: String?,
        fileName: String?,
    ) = withContext(ioDispatcher) {
        dao.updateTaskInfo(status, taskId, md5, fileName)
    }

    suspend fun updateTaskStatus(taskId: Long, status: Int) = withContext(ioDispatcher) {
        dao.updateTaskStatus(taskId, status)
    }

    suspend fun updateTaskTime(taskId: Long, tgpaInterval: Long) =
        withContext(ioDispatcher) {
            dao.updateTimestamp(tgpaInterval, taskId)
        }

    /**
     * Runs on the caller's context; no dispatcher switch is made here.
     */
    suspend fun checkGameTask(game: PreDownloadNotice, task: PreDownloadTask) =
        TaskResourceRequest().request(game, task)

    /**
     * 清除无用的任务/资源，无用的判定条件
     * 1. 任务所属的游戏不在最新的游戏列表中
     * 2. 任务已过期
     */
    suspend fun cleanUselessTaskAndResource() = withContext(Dispatchers.IO) {
        // Each stored task goes through two independent checks, and either one deletes its task
        // and record rows. The first fires when its package is missing from gameInfoList. The
        // second fires when its end time, compared against the current time plus an offset, has
        // passed.
        val allTaskList = dao.listAllTasks()
        allTaskList.forEach { task ->
            val newGame = gameInfoList.find { it.packageName == task.packageName }
            Logger.w(TAG, "find game: $newGame")
            if (newGame == null) {
                //最新游戏列表中不存在，清除相关的任务/记录
                Logger.w(TAG, "cleanUselessTaskAndResource: ${task.packageName} not in gameInfoList")
                dao.deleteTask(task.taskId)
                dao.deleteRecord(task.taskId)
            }
            // The test is effectiveEndTime <= now + offset. Unfinished tasks use
            // CLEAN_EXPIRE_DELAY and tasks with STATUS_FINISH use CLEAN_DELETE_DELAY.
            if (task.status != STATUS_FINISH) {
                if (task.effectiveEndTime <= System.currentTimeMillis() + CLEAN_EXPIRE_DELAY) {
                    dao.deleteTask(task.taskId)
                    dao.deleteRecord(task.taskId)
                }
            } else if (task.effectiveEndTime <= System.currentTimeMillis() + CLEAN_DELETE_DELAY) {
                dao.deleteTask(task.taskId)
                dao.deleteRecord(task.taskId)
            }
        }
    }

    /**
     * Wipes through deleteAllGameInfo. getAndSaveGlobalConfig calls it together with clearAllTasks
     * and clearGames when V2 is disabled.
     */
    suspend fun clearRecords() = withContext(Dispatchers.IO) {
        dao.deleteAllGameInfo()
    }

    suspend fun clearGames() = withContext(ioDispatcher) {
        dao.clearCache()
    }

    /**
     * Not wrapped in withContext, so the dao call runs on the caller's dispatcher.
     */
    suspend fun clearAllTasks() {
        dao.deleteAllTasks()
    }

    /**
     * The config is fetched first because it decides both whether anything else runs and which
     * packages count as games. When V2 is off, getAndSaveGlobalConfig has already cleared tasks,
     * games and records, and this returns without a refresh.
     */
    override suspend fun dailyRefresh() {
        getAndSaveGlobalConfig()
        if (!GlobalConfig.INSTANCE.commonConfig.isPreDownloadV2Enabled()) {
            Logger.w(TAG, "PreDownloadV2 is disabled, finish dailyRefreshData")
            return
        }
        refreshLocalGame()
        gameInfoList.clear()
        gameInfoList.addAll(getAllGames())
        getAndSavePreloadTasks()
        cleanUselessTaskAndResource()
    }

    suspend fun deleteGame(pkg: String) =
        withContext(ioDispatcher) {
            dao.deleteByPkg(pkg)
        }

    suspend fun deleteTasksByGame(gameId: Long) =
        withContext(ioDispatcher) {
            dao.deleteTask(gameId)
        }

    suspend fun deleteResourcesByTask(taskId: Long) =
        withContext(ioDispatcher) {
            dao.deleteRecord(taskId)
        }

    /**
     * Source of gameInfoList: the stored games returned by listTasksInProgress.
     */
    override suspend fun getAllGames() = withContext(ioDispatcher) {
        dao.listTasksInProgress()
    }

    suspend fun getAllValidLocalTasks() = withContext(ioDispatcher) {
        val taskList = dao.listAllTasks()
        Logger.i(TAG, "getAllValidLocalTasks tasks List: $taskList")
        val gameList = dao.listTasksInProgress()
        Logger.i(TAG, "getAllValidLocalTasks games List: $gameList")
        // Maps each package name to its stored switch. A task whose package has no stored game is
        // absent from the map and is rejected.
        val gameSwitchMap = gameList.associate { it.packageName to it.btnStatus }
        val validTask = arrayListOf<PreDownloadTask>()
        taskList.forEach { task ->
            Logger.i(
                TAG,
                "getAllValidLocalTasks filter task.status ${task.status}, retryNum ${task.retryNum}, packageName ${task.packageName}, " +
                        "btnStatus ${gameSwitchMap[task.packageName]}, expired: ${System.currentTimeMillis() > task.effectiveEndTime}"
            )
            Logger.e(
                "Download",
                "getAllValidLocalTasks filter task.id ${task.taskId}, task.rank ${task.rank}, task.status ${task.status}, " +
                        "retryNum ${task.retryNum}, packageName ${task.packageName}, " +
                        "btnStatus ${gameSwitchMap[task.packageName]}, expired: ${System.currentTimeMillis() > task.effectiveEndTime}"
            )
            // A task is scheduled only when all of these hold: status is not STATUS_FINISH,
            // retryNum is below the configured retryTimes, its game is stored with btnStatus true,
            // and now has not passed effectiveEndTime (the end instant itself still counts).
            // effectiveStartTime is not checked here.
            if (task.status != STATUS_FINISH && task.retryNum < GlobalConfig.INSTANCE.commonConfig.retryTimes
                && gameSwitchMap.keys.contains(task.packageName)
                && gameSwitchMap[task.packageName] == true && (System.currentTimeMillis() <= task.effectiveEndTime)
            ) {
                validTask.add(task)
            }
        }
        Logger.i(TAG, "getAllValidLocalTasks validTask List: $validTask")
        validTask
    }

    suspend fun getAllValidLocalTasksWithoutSwitch() = withContext(ioDispatcher) {
        val taskList = dao.listAllTasks()
        Logger.i(TAG, "getAllValidLocalTasks tasks List: $taskList")
        val gameList = dao.listTasksInProgress()
        Logger.i(TAG, "getAllValidLocalTasks games List: $gameList")
        val gameSwitchMap = gameList.associate { it.packageName to it.btnStatus }
        val validTask = arrayListOf<PreDownloadTask>()
        taskList.forEach { task ->
            Logger.i(
                TAG,
                "getAllValidLocalTasksWithoutSwitch filter task.status ${task.status}, retryNum ${task.retryNum}, packageName ${task.packageName}, " +
                        "btnStatus ${gameSwitchMap[task.packageName]}, expired: ${System.currentTimeMillis() > task.effectiveEndTime}"
            )
            // Same filter as getAllValidLocalTasks but without the switch: the game only needs to
            // be stored, and its btnStatus may be false.
            if (task.status != STATUS_FINISH && task.retryNum < GlobalConfig.INSTANCE.commonConfig.retryTimes
                && gameSwitchMap.keys.contains(task.packageName)
                && (System.currentTimeMillis() <= task.effectiveEndTime)
            ) {
                validTask.add(task)
            }
        }
        Logger.i(TAG, "getAllValidLocalTasksWithoutSwitch validTask List: $validTask")
        validTask
    }

    suspend fun getAndSaveGlobalConfig() {
        Logger.i(TAG, "getAndSaveGlobalConfig")
        // The whitelist reference is taken before fetching so that packages dropped by the new
        // config can be found afterwards.
        val oldWhiteList = GlobalConfig.INSTANCE.packageWhiteList as List<PackageWhiteInfo>
        fetchGlobalConfig()
        // If the fetch fails, the singleton keeps its previous content, so this check uses the old
        // config. When the check is enabled, the config is saved; when disabled, all stored data
        // is cleared and the final log is skipped.
        if (GlobalConfig.INSTANCE.commonConfig.isPreDownloadV2Enabled()) {
            val newWhiteList = GlobalConfig.INSTANCE.packageWhiteList as List<PackageWhiteInfo>
            saveGlobalConfig()
            // Each previously whitelisted package missing from the new whitelist has its game row
            // deleted; its tasks go in a later cleaning pass.
            oldWhiteList.forEach { oldRes ->
                if (newWhiteList.none { it.packageName == oldRes.packageName }) {
                    Logger.w(TAG, "insertTaskAndResources: ${oldRes.packageName} not in newWhitelist, delete gameInfo")
                    dao.deleteByPkg(oldRes.packageName)
                }
            }
        } else {
            Logger.w(TAG, "getAndSaveGlobalConfig: clear Tasks and Games, GlobalConfig.commonConfig.isPreDownloadV2Enabled is false")
            clearAllTasks()
            clearGames()
            clearRecords()
            return
        }
        Logger.i(TAG, "getAndSaveGlobalConfig: saveGlobalConfig success, globalConfig: ${GlobalConfig.INSTANCE.toJson()}")
    }

    suspend fun getAndSavePreloadTasks() {
        // Nothing is requested when no games are stored, and an empty, null or failed response
        // stores nothing.
        val allGames = dao.listTasksInProgress()
        val grabedTasks = if (allGames.isNotEmpty()) {
            fetchPreloadTasks(allGames)
        } else {
            return
        }
        if (grabedTasks == null || grabedTasks.isEmpty()) return
        for (index in grabedTasks.indices) {
            // rank is the position in the server's list with null entries counted, so a skipped
            // null leaves a gap; for example [A, null, B] gives A rank 0 and B rank 2.
            val task = grabedTasks[index] ?: continue
            //设置rank
            task.rank = index
            Logger.w(TAG, "getAndSavePreloadTask: ${task.packageName} periods: ${task.cdnPeriods}")
            Logger.w(TAG, "getAndSavePreloadTask: ${task.packageName} rank: ${task.rank}")
            // Each task is filtered against gameInfoList and stored with its resources, one at a
            // time.
            insertTaskAndResources(task)
        }
    }

    /**
     * Returns longVersionCode from API 28 on; earlier versions return the int versionCode widened
     * to Long.
     */
    fun PackageInfo.getVersionCode(): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            longVersionCode
        } else {
            versionCode.toLong()
        }
    }

    override suspend fun isGameNotShow(pkg: String): Boolean =
        withContext(ioDispatcher) {
            dao.isPending(pkg)
        }

    suspend fun fetchPreloadTasks(gameList: List<PreDownloadNotice>): List<PreDownloadTask?>? {
        val request = PreloadTaskRequest()
        // Both outcomes are reported through DownloadReporter with their own event codes. Only a
        // successful response with parseable data returns a list.
        when (val response = request.request(gameList)) {
            is PredownloadResult.PredownloadSuccess -> {
                // A body that BaseResponse cannot parse returns null without a report.
                val baseResponse = BaseResponse.Companion.parse(response.data as String?) ?: return null
                // The code only selects which event is reported; data is still parsed when the
                // code is not 200.
                if (baseResponse.code != 200) {
                    DownloadReporter.instance.trackDownload(
                        10007,
                        baseResponse.code,
                        baseResponse.msg,
                    )
                } else {
                    DownloadReporter.instance.trackDownload(10006, null, null)
                }
                // data must be a JSON array. Each element is read with getString and given to
                // PreDownloadTask.parser, and a failure on any element drops the whole list and
                // returns null.
                return try {
                    val jsonObject = JSONArray(baseResponse.data)
                    val length = jsonObject.length()
                    ArrayList<PreDownloadTask?>(length).apply {
                        for (i in 0 until length) {
                            val jsonData = jsonObject.getString(i)
                            val task = PreDownloadTask.parser.parse(jsonData)
                            add(task)
                        }
                    }
                } catch (t: Throwable) {
                    Logger.d(TAG, "getGamePreloadTask parse Json fail", t)
                    null
                }
            }

            is PredownloadResult.PredownloadError -> {
                DownloadReporter.instance.trackDownload(
                    10000,
                    response.code, response.throwable.toString()
                )
            }
        }
        return null
    }

    override suspend fun hasTask(packageName: String) =
        withContext(ioDispatcher) {
            dao.hasTask(packageName)
        }

    suspend fun getTaskById(taskId: Long): PreDownloadTask? =
        withContext(ioDispatcher) {
            dao.findRecordById(taskId)
        }

    override suspend fun getNextExecuteTime(): Long {
        // retryInterval is read as minutes, so 5 gives 300,000 ms. It is both the earliest offset
        // for each task's window search and the floor of the returned delay.
        val minInterval = GlobalConfig.INSTANCE.commonConfig.retryInterval * 60 * 1000L
        val tasks = getAllValidLocalTasks()
        // No schedulable task means no next run, so the result is Long.MAX_VALUE.
        if (tasks.isEmpty()) return Long.MAX_VALUE

        val allInterval = arrayListOf<Long>()
        val timeNow = System.currentTimeMillis()
        Logger.w(TAG, "current time: ${TimeFormatUtils.formatTimestampDefault(timeNow, null, 1, null)}")
        Logger.e("Download", "current time: ${TimeFormatUtils.formatTimestampDefault(timeNow, null, 1, null)}")
        for (task in tasks) {
            if (task.status == STATUS_FINISH) continue
            // The window-adjusted time for this task is an absolute timestamp, not a delay.
            val schedule = adjustToWindows(
                task.cdnPeriods as List<CdnPeriodParser>,
                timeNow,
                minInterval,
                task.effectiveStartTime,
                task.effectiveEndTime
            )
            Logger.w(TAG, "${task.packageName}: task nextExecuteTime: ${TimeFormatUtils.formatTimestampDefault(schedule, null, 1, null)}")
            Logger.e("Download", "${task.packageName}: task nextExecuteTime: ${TimeFormatUtils.formatTimestampDefault(schedule, null, 1, null)}")

            val tgpaInterval: Long
            val nextTgpaInterval: Long
            if (task.isTencentGame) {
                // Applies only to tasks with the game flag set. A positive extraInfo.interval, in
                // minutes, gives now plus that interval; otherwise this source is disabled with
                // Long.MAX_VALUE.
                tgpaInterval = if (task.extraInfo != null && task.extraInfo?.interval != null && task.extraInfo!!.interval!! > 0) {
                    timeNow + task.extraInfo!!.interval!! * 60 * 1000L
                } else {
                    Long.MAX_VALUE
                }
                // A stored intervalFromTGPA is used only when it is a timestamp still in the
                // future; a zero or past value is ignored.
                nextTgpaInterval = if (task.intervalFromTGPA > 0L && task.intervalFromTGPA > timeNow) {
                    task.intervalFromTGPA
                } else {
                    Long.MAX_VALUE
                }
                Logger.w(TAG, "${task.packageName}: tgpaNextExecuteTimeFromServer: ${TimeFormatUtils.formatTimestampDefault(tgpaInterval, null, 1, null)}")
                Logger.e("Download", "${task.packageName}: tgpaNextExecuteTimeFromServer: ${TimeFormatUtils.formatTimestampDefault(tgpaInterval, null, 1, null)}")
                Logger.w(TAG, "${task.packageName}: tgpaNextExecuteTimeFromClient: ${TimeFormatUtils.formatTimestampDefault(nextTgpaInterval, null, 1, null)}")
                Logger.e("Download", "${task.packageName}: tgpaNextExecuteTimeFromClient: ${TimeFormatUtils.formatTimestampDefault(nextTgpaInterval, null, 1, null)}")
            } else {
                nextTgpaInterval = Long.MAX_VALUE
                tgpaInterval = Long.MAX_VALUE
            }

            // The earliest of the three candidates wins. Example: minInterval is 5 minutes, there
            // are no usable windows, and extraInfo.interval is 2 minutes. schedule is now+300,000
            // and tgpaInterval is now+120,000, so nextInterval is 120,000. The return below then
            // raises that to 300,000.
            val finalExecuteTime = minOf(schedule, minOf(tgpaInterval, nextTgpaInterval))
            Logger.w(TAG, "${task.packageName}: finalExecuteTime: ${TimeFormatUtils.formatTimestampDefault(finalExecuteTime, null, 1, null)}")
            val nextInterval = finalExecuteTime - timeNow
            Logger.w(TAG, "${task.packageName}: nextInterval: ${TimeFormatUtils.formatDuration(nextInterval)}")
            Logger.e("Download", "${task.packageName}: tgpaNextExecuteTimeFromClient: ${TimeFormatUtils.formatTimestampDefault(nextTgpaInterval, null, 1, null)}")
            if (nextInterval > 0) {
                allInterval.add(nextInterval)
            }
        }
        Logger.w(TAG, "minInterval: ${TimeFormatUtils.formatDuration(minInterval)}")
        Logger.w(TAG, "t2List: $allInterval")
        // The result is a delay in milliseconds, not a timestamp. It takes the smallest positive
        // per-task interval, never less than minInterval, and is Long.MAX_VALUE when no task gave
        // a positive interval.
        return maxOf(minInterval, if (allInterval.isEmpty()) Long.MAX_VALUE else allInterval.min())
    }

    suspend fun fetchGlobalConfig(): GlobalConfig {
        val request = GlobalConfigRequest()
        // The singleton changes only on a successful transport result. On error it keeps its
        // previous content, and the same instance is returned.
        when (val response = request.request()) {
            is PredownloadResult.PredownloadSuccess -> {
                val baseResponse = BaseResponse.Companion.parse(response.data as String?)
                if (baseResponse?.code == 200) {
                    DownloadReporter.instance.trackDownload(10003, null, null)
                } else {
                    DownloadReporter.instance.trackDownload(
                        10004,
                        baseResponse?.code, baseResponse?.msg
                    )
                }
                // parseConfig runs for any successful transport result, including a non-200 code.
                // It receives baseResponse?.data, which is null when the body could not be parsed.
                GlobalConfig.INSTANCE.parseConfig(baseResponse?.data)
                Logger.i(TAG, "GlobalConfig: ${GlobalConfig.INSTANCE.toJson()}")
            }

            is PredownloadResult.PredownloadError -> {
                DownloadReporter.instance.trackDownload(
                    10000,
                    response.code, response.throwable.toString()
                )
            }
        }
        return GlobalConfig.INSTANCE
    }

    suspend fun updateGame(gameId: Long?, pkg: String, versionCode: String?): Unit = withContext(ioDispatcher) {
        val gameNeedUpdate = gameInfoList.find { game ->
            // Games are keyed by package name; gameId is only logged.
            game.packageName == pkg
        } ?: return@withContext
        // Version falls back to the cached one when versionCode is null or not numeric.
        val newPkg = PreDownloadNotice(
            gameNeedUpdate.packageName,
            versionCode?.toLongOrNull() ?: gameNeedUpdate.versionCode,
            gameNeedUpdate.showName,
            gameNeedUpdate.lastBindTime,
            gameNeedUpdate.lastNotifyTime,
            gameNeedUpdate.notShow,
            gameNeedUpdate.btnStatus
        )
        Logger.w(TAG, "updateGame id:$gameId newGame: $newPkg")
        Logger.w(TAG, "updateGame gameNeedUpdate: $gameNeedUpdate")
        // Writes the rebuilt row; only the version may change, and every other field is copied
        // from the cached entry.
        dao.updateItem(newPkg)
        // refreshData re-syncs installed games, reloads gameInfoList from the dao and cleans
        // tasks, so the cache picks up the new version.
        refreshData()
    }

    suspend fun queryResource(taskId: Long?, md5: String?, fileName: String?): PreDownloadItem? =
        withContext(ioDispatcher) {
            // A null taskId skips the query and returns null; md5 and fileName are passed through
            // as they are.
            taskId?.let { dao.queryTask(it, md5, fileName) }
        }

    suspend fun getTasksForGame(gameId: Long): List<PreDownloadItem> =
        withContext(ioDispatcher) {
            dao.listRecordsByTask(gameId)
        }

    companion object {
        private const val TAG = "PreloadRepository"
        /**
         * Status value treated as finished: such tasks are never scheduled, and cleaning uses
         * CLEAN_DELETE_DELAY for them.
         */
        private const val STATUS_FINISH = 3

        // 任务过期判定时相对当前时间的偏移（毫秒）
        private const val CLEAN_EXPIRE_DELAY = -813934592
        private const val CLEAN_DELETE_DELAY = -1702967296
    }
}
