/*
 * Keeps fraud-detection records (screenshots, screen sharing, call forwarding, airplane mode,
 * phone and VoIP calls, fraud URLs, installed apps) in a per-user SQLite file, and runs its reads
 * and writes on one background HandlerThread. Public send and request methods wrap their argument
 * in a Message with a numeric code. MessageHandler switches on that code and calls the matching
 * private insert, update or search on the singleton. Search results reach callers through
 * CallBack.onSuccess posted to the main looper. Each insert then deletes that table's rows older
 * than 72 hours, and the two current-call lookups query directly on the caller's thread.
 */
package frauddetection

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import app.model.AirplaneModeInfo
import app.model.CallBack
import app.model.CallForwardingInfo
import app.model.CallRecordInfo
import app.model.CallSearchType
import app.model.FraudCallType
import app.model.FraudUrlInfo
import app.model.InstallAppInfo
import app.model.ScreenShareInfo
import app.model.ScreenshotInfo
import app.model.SimCardFraudInfo
import app.model.VoipUpdateType
import com.miui.common.AppContextHolder
import com.miui.common.utils.UserUtils
import logging.Logger

/**
 * 反诈检测数据库
 *
 * 在后台线程中存取截屏、屏幕共享、呼叫转移、飞行模式、电话诈骗、VoIP 通话、
 * 诈骗网址与安装应用记录，查询结果回调到主线程。
 */
class DetectionRepository private constructor() :
    SQLiteOpenHelper(AppContextHolder.getContext(), DB_PATH, null, 1), SqlQueries {

    /**
     * Holds the log tag, the database location and the lazily created singleton. The constructor's
     * super call reads the path values, so the user id is read once, and later user changes do not
     * move the file.
     */
    companion object {
        private val TAG: String = DetectionRepository::class.java.simpleName
        /**
         * The directory embeds the id from UserUtils.getCurrentUserId(), giving each user a
         * separate file. The absolute path is passed to SQLiteOpenHelper as the database name.
         */
        private val DB_DIR: String = "/data/misc/user/${UserUtils.getCurrentUserId()}/securitycenter/"
        private val DB_PATH: String = DB_DIR + "fraud_detection_data.db"

        /**
         * The SYNCHRONIZED lazy makes concurrent first callers share one object. The constructor
         * starts the worker thread, so the first read of instance creates that thread. The private
         * constructor leaves this as the only way to get the repository.
         */
        val instance: DetectionRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DetectionRepository()
        }
    }

    /**
     * Runs on the worker looper and maps each message code to one database call on the singleton.
     * By sender, 1xx codes are screenshots, 2xx screen share, 3xx and 9xx installed apps, 4xx
     * fraud URLs, 5xx call forwarding, 6xx airplane mode, 7xx phone calls and 8xx VoIP. The as?
     * casts check only the erased CallBack class, not its list type. A null or mismatched obj
     * makes an as? case do nothing.
     */
    private class MessageHandler(looper: Looper) : Handler(looper) {
        override fun dispatchMessage(msg: Message) {
            // The super call first runs the message's Runnable or handleMessage, which this class
            // leaves as the empty default. The switch below then runs for every message.
            super.dispatchMessage(msg)
            when (msg.what) {
                // Sent by sendAirplaneModeInfo with the AirplaneModeInfo as obj.
                601 -> {
                    msg.obj?.let { it as? AirplaneModeInfo }?.let { info ->
                        instance.insertAirplaneModeData(info)
                    }
                }
                // Sent by requestSearchAirplaneModes; the list is read here and delivered on the
                // main thread.
                602 -> {
                    msg.obj?.let { it as? CallBack<MutableList<AirplaneModeInfo>?> }?.let { callBack ->
                        instance.postSearchAirplaneModes(callBack)
                    }
                }
                // Sent by sendCallForwardingInfo.
                501 -> {
                    msg.obj?.let { it as? CallForwardingInfo }?.let { info ->
                        instance.insertCallForwardingInfoData(info)
                    }
                }
                // Sent by requestSearchCallForwardings.
                502 -> {
                    msg.obj?.let { it as? CallBack<MutableList<CallForwardingInfo>?> }?.let { callBack ->
                        instance.postSearchCallForwardings(callBack)
                    }
                }
                // Sent by sendScreenshotInfo, which drops null records before queuing.
                101 -> {
                    msg.obj?.let { it as? ScreenshotInfo }?.let { info ->
                        instance.insertScreenshotData(info)
                    }
                }
                // Sent by requestSearchScreenshots.
                102 -> {
                    msg.obj?.let { it as? CallBack<MutableList<ScreenshotInfo>?> }?.let { callBack ->
                        instance.postSearchScreenshots(callBack)
                    }
                }
                // Sent by requestSearchVoipRecords, with the FraudCallType value in arg1. obj is
                // cast with as, so this case expects a non-null CallBack.
                803 -> {
                    instance.postSearchVoipRecords(msg.obj as CallBack<MutableList<CallRecordInfo>?>, msg.arg1)
                }
                // Sent by sendVoipRecordInfo to add a new call row.
                801 -> {
                    msg.obj?.let { it as? CallRecordInfo }?.let { info ->
                        instance.insertVoipRecordData(info)
                    }
                }
                // Sent by sendVoipRecordUpdate; arg1 holds the VoipUpdateType value that picks
                // which columns change.
                802 -> {
                    msg.obj?.let { it as? CallRecordInfo }?.let { info ->
                        instance.updateVoipRecordWhenFinished(info, msg.arg1)
                    }
                }
                // Sent by requestSearchScreenShares; only sessions of the last 72 hours come back.
                203 -> {
                    msg.obj?.let { it as? CallBack<MutableList<ScreenShareInfo>?> }?.let { callBack ->
                        instance.postSearchScreenShares(callBack)
                    }
                }
                // Sent by sendScreenShareUpdate to close the newest active session of the package.
                202 -> {
                    msg.obj?.let { it as? ScreenShareInfo }?.let { info ->
                        instance.updateScreenShareEndTime(info)
                    }
                }
                // Sent by sendScreenShareInfo.
                201 -> {
                    msg.obj?.let { it as? ScreenShareInfo }?.let { info ->
                        instance.insertScreenShareData(info)
                    }
                }
                // Sent by requestSearchAppInfos.
                302 -> {
                    msg.obj?.let { it as? CallBack<MutableList<InstallAppInfo>?> }?.let { callBack ->
                        instance.postSearchAppInfos(callBack)
                    }
                }
                // Sent by sendAppInfo.
                301 -> {
                    msg.obj?.let { it as? InstallAppInfo }?.let { info ->
                        instance.insertAppInfoData(info)
                    }
                }
                // Sent by sendInstalledAppInfo. It ends in the same insert as code 301, so both
                // public senders write to install_app.
                901 -> {
                    msg.obj?.let { it as? InstallAppInfo }?.let { appInfo ->
                        instance.insertAppInfoData(appInfo)
                    }
                }
                // Leads to the same app search as code 302.
                902 -> {
                    msg.obj?.let { it as? CallBack<MutableList<InstallAppInfo>?> }?.let { callBack ->
                        instance.postSearchAppInfos(callBack)
                    }
                }
                // Sent by requestSearchFraudUrls; obj is cast with as, so it must be a non-null
                // CallBack.
                402 -> {
                    instance.postSearchFraudUrlList(msg.obj as CallBack<MutableList<FraudUrlInfo>?>)
                }
                // Sent by sendFraudUrlInfo.
                401 -> {
                    msg.obj?.let { it as? FraudUrlInfo }?.let { info ->
                        instance.insertFraudUrlData(info)
                    }
                }
                // Sent by requestSearchSimCardFrauds, with the CallSearchType value in arg1. obj
                // must be a non-null CallBack.
                703 -> {
                    instance.postSearchSimCardFrauds(msg.obj as CallBack<MutableList<SimCardFraudInfo>?>, msg.arg1)
                }
                // Sent by sendSimCardFraudUpdate; obj is the number string matched against
                // tel_number_md5.
                702 -> {
                    instance.updateSimCardFraudStateWhenFinished(msg.obj as String)
                }
                // Sent by sendSimCardFraudInfo.
                701 -> {
                    msg.obj?.let { it as? SimCardFraudInfo }?.let { info ->
                        instance.insertSimCardFraudData(info)
                    }
                }
            }
        }
    }

    /**
     * The queue on the background thread for every database request. It is assigned once in init
     * and never cleared, so the ?. calls in the public methods always reach it.
     */
    private var workerHandler: MessageHandler? = null
    /**
     * Main-looper handler, used only to deliver search results to callbacks.
     */
    private var mainHandler: Handler? = null

    init {
        // The thread is held only through its looper, and this class never quits it, so it serves
        // the singleton for as long as the process runs.
        val handlerThread = HandlerThread("FraudDetectionDBThread")
        handlerThread.start()
        // Reading looper after start() waits until the thread has prepared its looper, so
        // MessageHandler gets a live looper.
        workerHandler = handlerThread.looper.let { looper ->
            MessageHandler(looper)
        }
        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Each postSearch method runs on the worker thread. It reads the full list synchronously, then
     * posts a lambda holding that list to the main looper. CallBack.onSuccess therefore runs on
     * the main thread with a list that may be empty but is not null.
     */
    private fun postSearchFraudUrlList(callBack: CallBack<MutableList<FraudUrlInfo>?>) {
        val fraudUrlInfos = searchFraudUrlList()
        mainHandler?.post { callBack.onSuccess(fraudUrlInfos) }
    }

    /**
     * Same pattern for installed apps; reached through codes 302 and 902.
     */
    private fun postSearchAppInfos(callBack: CallBack<MutableList<InstallAppInfo>?>) {
        val appInfos = searchAppInfoList()
        mainHandler?.post { callBack.onSuccess(appInfos) }
    }

    /**
     * Same pattern for screenshots, reached through code 102.
     */
    private fun postSearchScreenshots(callBack: CallBack<MutableList<ScreenshotInfo>?>) {
        val screenshotInfos = searchScreenshotList()
        mainHandler?.post { callBack.onSuccess(screenshotInfos) }
    }

    /**
     * searchType is the raw CallSearchType value from arg1. An unknown value gives the callback an
     * empty list rather than an error.
     */
    private fun postSearchSimCardFrauds(callBack: CallBack<MutableList<SimCardFraudInfo>?>, searchType: Int) {
        val simCardInfos = searchSimCardFraudList(searchType)
        mainHandler?.post { callBack.onSuccess(simCardInfos) }
    }

    /**
     * Each search method has one shape: return an empty list on the main thread, run one raw
     * query, convert each row, and skip rows whose converter returns null. An exception is logged
     * and the rows gathered before it are still returned. A failure therefore shows up only in the
     * log and as a shorter list.
     */
    private fun searchFraudUrlList(): MutableList<FraudUrlInfo> {
        val fraudUrlInfos = mutableListOf<FraudUrlInfo>()
        // Keeps disk reads off the UI thread; calls from there get an empty list without touching
        // the database.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return fraudUrlInfos
        }

        // instance is this same object, since the constructor is private. readableDatabase opens
        // the file on first use and runs onCreate when the file does not yet exist.
        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            // The query text comes from SqlQueries.buildSelectQuery, given the table and its time
            // column.
            val sql = SqlQueries.buildSelectQuery("fraud_url", "access_time")
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToFraudUrlInfo(cursor)?.let {
                    fraudUrlInfos.add(it)
                }
            }
            val count = fraudUrlInfos.size
            Logger.debug(TAG, "search fraud url list size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchFraudUrlList: ${e.message}")
        } finally {
            cursor?.close()
        }
        return fraudUrlInfos
    }

    /**
     * Same shape for install_app, with install_finish_time passed as the time column.
     */
    private fun searchAppInfoList(): MutableList<InstallAppInfo> {
        val installAppInfos = mutableListOf<InstallAppInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return installAppInfos
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            val sql = SqlQueries.buildSelectQuery("install_app", "install_finish_time")
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToAppInfo(cursor)?.let {
                    installAppInfos.add(it)
                }
            }
            val count = installAppInfos.size
            Logger.debug(TAG, "search app info list size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchAppInfoList: ${e.message}")
        } finally {
            cursor?.close()
        }
        return installAppInfos
    }

    /**
     * Same shape for screenshot rows.
     */
    private fun searchScreenshotList(): MutableList<ScreenshotInfo> {
        val screenshotInfos = mutableListOf<ScreenshotInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return screenshotInfos
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            val sql = SqlQueries.buildSelectQuery("screenshot", "screenshort_time")
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                // cursorToScreenshotInfo returns a non-null value and has no catch of its own. A
                // read error here leaves the loop through the outer catch and ends the search with
                // the rows collected so far.
                cursorToScreenshotInfo(cursor).let {
                    screenshotInfos.add(it)
                }
            }
            val count = screenshotInfos.size
            Logger.debug(TAG, "search screenshots size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchScreenshots: ${e.message}")
        } finally {
            cursor?.close()
        }
        return screenshotInfos
    }

    /**
     * Chooses one of four queries by searchType before opening a cursor. For example,
     * CallSearchType.TYPE_OVERSEAS_CALL.type selects overseasSimCardCallsQuery(). Any other value
     * logs and returns the empty list.
     */
    private fun searchSimCardFraudList(searchType: Int): MutableList<SimCardFraudInfo> {
        val simCardFraudInfos = mutableListOf<SimCardFraudInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return simCardFraudInfos
        }

        val db = instance.readableDatabase
        val sql = when (searchType) {
            CallSearchType.TYPE_ALL_CALL.type -> SqlQueries.allSimCardCallsQuery()
            CallSearchType.TYPE_FRAUD_CALL.type -> SqlQueries.fraudSimCardCallsQuery()
            CallSearchType.TYPE_OVERSEAS_CALL.type -> SqlQueries.overseasSimCardCallsQuery()
            CallSearchType.TYPE_VIRTUAL_OPERATOR_CALL.type -> SqlQueries.virtualOperatorSimCardCallsQuery()
            else -> {
                Logger.error(TAG, "searchSimCardFraud: searchType error")
                return simCardFraudInfos
            }
        }

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToSimCardFraudInfo(cursor)?.let {
                    simCardFraudInfos.add(it)
                }
            }
            val count = simCardFraudInfos.size
            Logger.debug(TAG, "search sim card fraud size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchSimCardFraud: ${e.message}")
        } finally {
            cursor?.close()
        }

        return simCardFraudInfos
    }

    /**
     * Same shape for airplane_mode, with airplane_mode_change_time passed as the time column.
     */
    private fun searchAirplaneModeList(): MutableList<AirplaneModeInfo> {
        val airplaneModeInfos = mutableListOf<AirplaneModeInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return airplaneModeInfos
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            val sql = SqlQueries.buildSelectQuery("airplane_mode", "airplane_mode_change_time")
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToAirplaneModeInfo(cursor)?.let {
                    airplaneModeInfos.add(it)
                }
            }
            val count = airplaneModeInfos.size
            Logger.debug(TAG, "search airplaneMode size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchAirplaneModes: ${e.message}")
        } finally {
            cursor?.close()
        }
        return airplaneModeInfos
    }

    /**
     * Same shape, but its query text comes from SqlQueries.callForwardingQuery() instead of
     * buildSelectQuery.
     */
    private fun searchCallForwardingList(): MutableList<CallForwardingInfo> {
        val callForwardingInfos = mutableListOf<CallForwardingInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return callForwardingInfos
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            val sql = SqlQueries.callForwardingQuery()
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToCallForwardingInfo(cursor)?.let {
                    callForwardingInfos.add(it)
                }
            }
            val count = callForwardingInfos.size
            Logger.debug(TAG, "search callForwarding size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchCallForwarding: ${e.message}")
        } finally {
            cursor?.close()
        }
        return callForwardingInfos
    }

    /**
     * Accepts only the FraudCallType values for all calls and fraud calls. Any other value logs
     * and returns an empty list before querying.
     */
    private fun searchVoipRecordList(searchType: Int): MutableList<CallRecordInfo> {
        val callRecordInfos = mutableListOf<CallRecordInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return callRecordInfos
        }

        val db = instance.readableDatabase
        val sql = when (searchType) {
            FraudCallType.TYPE_ALL_CALL.type -> SqlQueries.allVoipRecordsQuery()
            FraudCallType.TYPE_FRAUD_CALL.type -> SqlQueries.fraudVoipRecordsQuery()
            else -> {
                Logger.error(TAG, "searchVoipRecordList::searchType is errorType")
                return callRecordInfos
            }
        }

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToVoipRecordInfo(cursor)?.let {
                    callRecordInfos.add(it)
                }
            }
            val count = callRecordInfos.size
            Logger.debug(TAG, "search voip record list size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchVoipRecordList::${e.message}")
        } finally {
            cursor?.close()
        }
        return callRecordInfos
    }

    /**
     * searchType is the FraudCallType value carried in arg1 of code 803.
     */
    private fun postSearchVoipRecords(callBack: CallBack<MutableList<CallRecordInfo>?>, searchType: Int) {
        val callRecordInfos = searchVoipRecordList(searchType)
        mainHandler?.post { callBack.onSuccess(callRecordInfos) }
    }

    /**
     * Reached through code 602.
     */
    private fun postSearchAirplaneModes(callBack: CallBack<MutableList<AirplaneModeInfo>?>) {
        val airplaneModeInfos = searchAirplaneModeList()
        mainHandler?.post { callBack.onSuccess(airplaneModeInfos) }
    }

    /**
     * Reached through code 502.
     */
    private fun postSearchCallForwardings(callBack: CallBack<MutableList<CallForwardingInfo>?>) {
        val callForwardingInfos = searchCallForwardingList()
        mainHandler?.post { callBack.onSuccess(callForwardingInfos) }
    }

    /**
     * Reached through code 203.
     */
    private fun postSearchScreenShares(callBack: CallBack<MutableList<ScreenShareInfo>?>) {
        val screenShareInfos = searchScreenShareList()
        mainHandler?.post { callBack.onSuccess(screenShareInfos) }
    }

    /**
     * Unlike the other searches, it builds its SQL inline with a time cutoff. It returns only
     * sessions started within the last 72 hours, newest first.
     */
    private fun searchScreenShareList(): MutableList<ScreenShareInfo> {
        val screenShareInfos = mutableListOf<ScreenShareInfo>()
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            return screenShareInfos
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        try {
            // 72小时前的时间戳
            val threeDaysAgo = System.currentTimeMillis() - (72 * 60 * 60 * 1000)
            // 72*60*60*1000 is 259,200,000 ms, computed as Int and widened for the Long
            // subtraction. At a clock of 300,000,000 ms the cutoff is 40,800,000. A session
            // starting at 40,800,001 is listed; one at exactly 40,800,000 is not.
            val sql = "SELECT * FROM screen_share WHERE screen_share_start_time > " +
                    "$threeDaysAgo ORDER BY screen_share_start_time DESC"
            cursor = db.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                cursorToScreenShareInfo(cursor)?.let {
                    screenShareInfos.add(it)
                }
            }
            val count = screenShareInfos.size
            Logger.debug(TAG, "search screenShare size = $count")
        } catch (e: Exception) {
            Logger.error(TAG, "searchScreenShare: ${e.message}")
        } finally {
            cursor?.close()
        }
        return screenShareInfos
    }

    /**
     * Deletes rows in tableName whose timeColumn is below now minus 72 hours. Each insert calls it
     * after writing, so tables keep roughly three days of rows. tableName and timeColumn go into
     * the SQL text as given, while the cutoff is bound as an argument. It returns without deleting
     * on the main thread or with a negative cutoff, and it logs any exception instead of throwing.
     */
    fun removeOldInfos(tableName: String, timeColumn: String) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }

            // 计算72小时前的时间戳
            val cutOffTime = System.currentTimeMillis() - (72 * 60 * 60 * 1000)
            // The cutoff is negative only when the clock reads less than 259,200,000 ms; the
            // delete is then skipped.
            if (cutOffTime < 0) {
                return
            }

            // Example: at a clock of 300,000,000 ms the bound argument is "40800000". A row
            // stamped 40,799,999 is deleted, while one at 40,800,000 stays.
            val db = instance.writableDatabase
            // 执行删除操作（等同于SQL: DELETE FROM tableName WHERE timeColumn < cutOffTime）
            val result = db.delete(tableName, "$timeColumn < ?", arrayOf(cutOffTime.toString()))
            // result is the number of deleted rows; it is only logged.
            Logger.debug(TAG, "removeOldInfos $tableName , result = $result")
        } catch (e: Exception) {
            Logger.error(TAG, "removeOldInfos $tableName , error: ${e.message}")
        }
    }

    /**
     * Each cursorTo method reads one row by column name. getColumnIndex gives -1 for a missing
     * column. Any exception from the reads is logged and turned into null, so the search loop
     * skips that row.
     */
    private fun cursorToFraudUrlInfo(cursor: Cursor): FraudUrlInfo? {
        return try {
            val accessTime = cursor.getLong(cursor.getColumnIndex("access_time"))
            val urlType = cursor.getInt(cursor.getColumnIndex("url_type"))
            FraudUrlInfo(accessTime, urlType)
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2FraudUrlInfo: ${e.message}")
            null
        }
    }

    /**
     * Builds an InstallAppInfo from the eight install_app columns other than _id, using the same
     * column names that appInfoToValues writes.
     */
    private fun cursorToAppInfo(cursor: Cursor): InstallAppInfo? {
        return try {
            InstallAppInfo(
                packageName = cursor.getString(cursor.getColumnIndex("pkg_name")),
                appName = cursor.getString(cursor.getColumnIndex("app_name")),
                versionCode = cursor.getInt(cursor.getColumnIndex("version_code")),
                md5 = cursor.getString(cursor.getColumnIndex("md5")),
                installFinishTime = cursor.getLong(cursor.getColumnIndex("install_finish_time")),
                appTagId = cursor.getLong(cursor.getColumnIndex("app_tag_id")),
                securityTagId = cursor.getInt(cursor.getColumnIndex("security_tag_id")),
                source = cursor.getString(cursor.getColumnIndex("source"))
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2AppInfo: ${e.message}")
            null
        }
    }

    /**
     * Reads the three call_forwarding columns; reason and enabled stay as the raw integers that
     * were stored.
     */
    private fun cursorToCallForwardingInfo(cursor: Cursor): CallForwardingInfo? {
        return try {
            val timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
            val reason = cursor.getInt(cursor.getColumnIndex("reason"))
            val enabled = cursor.getInt(cursor.getColumnIndex("enabled"))
            CallForwardingInfo(
                reason = reason,
                enabled = enabled,
                timestamp = timestamp
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2CallForwardingInfo: ${e.message}")
            null
        }
    }

    /**
     * Reads only screenshort_time. Unlike the other converters it has no catch and never returns
     * null.
     */
    private fun cursorToScreenshotInfo(cursor: Cursor): ScreenshotInfo {
        return ScreenshotInfo(
            time = cursor.getLong(cursor.getColumnIndex("screenshort_time"))
        )
    }

    /**
     * Maps fraud_phone columns to SimCardFraudInfo: tel_number_md5 fills number, tel_location
     * fills province and operator fills isp. Integer flags are true only for 1, so any other
     * stored value reads as false.
     */
    private fun cursorToSimCardFraudInfo(cursor: Cursor): SimCardFraudInfo? {
        return try {
            SimCardFraudInfo(
                number = cursor.getString(cursor.getColumnIndex("tel_number_md5")),
                timeStart = cursor.getLong(cursor.getColumnIndex("call_start_time")) ,
                timeEnd = cursor.getLong(cursor.getColumnIndex("call_end_time")),
                province = cursor.getString(cursor.getColumnIndex("tel_location")),
                isp = cursor.getString(cursor.getColumnIndex("operator")),
                isChineseNumber = cursor.getInt(cursor.getColumnIndex("is_chinese_number")) == 1,
                isVirtualOperator = cursor.getInt(cursor.getColumnIndex("is_virtual_operator")) == 1,
                isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1,
                duration = cursor.getLong(cursor.getColumnIndex("duration") ),
                isFraudCall = cursor.getInt(cursor.getColumnIndex("is_fraud_call")) == 1
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2SimCardFraudInfo: ${e.message}")
            null
        }
    }

    /**
     * Maps a voip_record row; is_active and is_fraud_call are true only when stored as 1.
     */
    private fun cursorToVoipRecordInfo(cursor: Cursor): CallRecordInfo? {
        return try {
            CallRecordInfo(
                pkgName = cursor.getString(cursor.getColumnIndex("voip_record_package_name")),
                startTime = cursor.getLong(cursor.getColumnIndex("voip_record_start_time")) ,
                endTime = cursor.getLong(cursor.getColumnIndex("voip_record_end_time")) ,
                duration = cursor.getLong(cursor.getColumnIndex("duration")) ,
                isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1,
                isFraudCall = cursor.getInt(cursor.getColumnIndex("is_fraud_call")) == 1
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2VoipRecordInfo::${e.message}")
            null
        }
    }

    /**
     * An airplane_mode_on value of 1 means on; any other value reads as off.
     */
    private fun cursorToAirplaneModeInfo(cursor: Cursor): AirplaneModeInfo? {
        return try {
            val changeTime = cursor.getLong(cursor.getColumnIndex("airplane_mode_change_time") )
            val isOn = cursor.getInt(cursor.getColumnIndex("airplane_mode_on")) == 1
            AirplaneModeInfo(
                isAirplaneModeOn = isOn,
                changeTime = changeTime
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2AirplaneModeInfo: ${e.message}")
            null
        }
    }

    /**
     * Maps a screen_share row; is_active is true only when stored as 1.
     */
    private fun cursorToScreenShareInfo(cursor: Cursor): ScreenShareInfo? {
        return try {
            ScreenShareInfo(
                packageName = cursor.getString(cursor.getColumnIndex("screen_share_package_name")),
                startTime = cursor.getLong(cursor.getColumnIndex("screen_share_start_time")) ,
                endTime = cursor.getLong(cursor.getColumnIndex("screen_share_end_time")) ,
                isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1,
                duration = cursor.getLong(cursor.getColumnIndex("duration")) ,
            )
        } catch (e: Exception) {
            Logger.error(TAG, "cursor2ScreenShareInfo: ${e.message}")
            null
        }
    }

    /**
     * The ToValues methods mirror the cursorTo readers on the write side and use the same column
     * names. None of them puts _id, so AUTOINCREMENT assigns it on insert.
     */
    private fun callForwardingToValues(info: CallForwardingInfo): ContentValues {
        return ContentValues().apply {
            put("reason", info.reason)
            put("enabled", info.enabled)
            put("timestamp", info.timestamp)
        }
    }

    /**
     * The Boolean is stored as 1 or 0, which is what cursorToAirplaneModeInfo tests with == 1.
     */
    private fun airplaneModeToValues(info: AirplaneModeInfo): ContentValues {
        return ContentValues().apply {
            put("airplane_mode_on", if (info.isAirplaneModeOn) 1 else 0)
            put("airplane_mode_change_time", info.changeTime)
        }
    }

    /**
     * Writes the session as given, including its end time, is_active flag and duration.
     * updateScreenShareEndTime later overwrites those three columns when the session ends.
     */
    private fun screenShareToValues(info: ScreenShareInfo): ContentValues {
        return ContentValues().apply {
            put("screen_share_package_name", info.packageName)
            put("screen_share_start_time", info.startTime)
            put("screen_share_end_time",info.endTime)
            put("is_active", if (info.isActive) 1 else 0)
            put("duration", info.duration)
        }
    }

    /**
     * is_active is written as 1 or 0 to match the "1" argument that the VoIP update and
     * current-call queries filter on.
     */
    private fun voipRecordToValues(info: CallRecordInfo): ContentValues {
        return ContentValues().apply {
            put("voip_record_package_name", info.pkgName)
            put("voip_record_start_time", info.startTime)
            put("voip_record_end_time", info.endTime)
            put("is_active", if (info.isActive) 1 else 0)
            put("is_fraud_call", if (info.isFraudCall) 1 else 0)
            put("duration", info.duration)
        }
    }

    /**
     * Writes every fraud_phone column except _id. number goes into tel_number_md5 unchanged, so
     * callers must pass the same value later to sendSimCardFraudUpdate.
     */
    private fun simCardFraudToValues(info: SimCardFraudInfo): ContentValues {
        return ContentValues().apply {
            put("tel_number_md5", info.number)
            put("call_start_time", info.timeStart)
            put("call_end_time", info.timeEnd)
            put("tel_location", info.province)
            put("operator", info.isp)
            put("is_chinese_number", if (info.isChineseNumber) 1 else 0)
            put("is_virtual_operator", if (info.isVirtualOperator) 1 else 0)
            put("is_active", if (info.isActive) 1 else 0)
            put("duration", info.duration)
            put("is_fraud_call", if (info.isFraudCall) 1 else 0)
        }
    }

    private fun fraudUrlToValues(info: FraudUrlInfo): ContentValues {
        return ContentValues().apply {
            put("access_time", info.accessTime)
            put("url_type", info.urlType)
        }
    }

    private fun screenshotToValues(info: ScreenshotInfo): ContentValues {
        return ContentValues().apply {
            put("screenshort_time", info.time)
        }
    }

    /**
     * All text columns of install_app are NOT NULL. If packageName, appName, md5 or source is
     * null, db.insert returns -1.
     */
    private fun appInfoToValues(info: InstallAppInfo): ContentValues {
        return ContentValues().apply {
            put("pkg_name", info.packageName)
            put("app_name", info.appName)
            put("version_code", info.versionCode)
            put("md5", info.md5)
            put("install_finish_time", info.installFinishTime)
            put("app_tag_id", info.appTagId)
            put("security_tag_id", info.securityTagId)
            put("source", info.source)
        }
    }

    /**
     * Closes the newest active screen_share session of info.packageName. It reads that row's start
     * time and skips the change when info.endTime is earlier. Otherwise it sets the end time,
     * is_active to 0 and duration to endTime minus start. If no active row exists, nothing
     * changes. Example: start 1,000,000 and endTime 1,060,000 give duration 60,000.
     */
    private fun updateScreenShareEndTime(info: ScreenShareInfo) {
        Logger.debug(TAG, "updateScreenShareWhenFinishedInHandlerThread: $info ")
        // Uses myLooper rather than the thread test of the other methods; both refuse to work on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return
        }

        val packageName = info.packageName
        // Selection arguments are strings, so is_active is matched as "1". SQLite compares it with
        // the stored integer 1 because the column has INTEGER affinity.
        val args = arrayOf(packageName, "1")
        val db = instance.writableDatabase

        var cursor: Cursor? = null
        try {
            // Sorting by start time descending puts the latest active session first, and only that
            // row's start time is read.
            cursor = db.query(
                "screen_share",
                null,
                "screen_share_package_name = ? AND is_active = ?",
                args,
                null, null,
                "screen_share_start_time DESC"
            )

            if (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndexOrThrow("screen_share_start_time")
                val existingStartTime = cursor.getLong(columnIndex)

                // 如果已存储的屏幕共享开始时间大于传入的结束时间，直接返回
                if (existingStartTime > info.endTime) {
                    // Returning here still runs finally, which closes the cursor. The check keeps
                    // duration from going negative.
                    return
                }

                val values = ContentValues().apply {
                    put("screen_share_end_time", info.endTime)
                    put("is_active", 0)
                    put("duration", info.endTime - existingStartTime)
                }

                // The update uses the same selection as the query. Every active row of the package
                // therefore receives this end time and the duration computed from the newest
                // start.
                val result = db.update(
                    "screen_share",
                    values,
                    "screen_share_package_name = ? AND is_active = ?",
                    args
                )
                Logger.debug(TAG, "updateScreenShareEndTime::result = $result")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "updateScreenShareWhenFinishedInHandlerThread: ${e.message}")
        } finally {
            cursor?.close()
        }
    }

    /**
     * Inserts a new session row, then prunes screen_share rows whose start time is more than 72
     * hours old. A failed insert returns -1, which is only logged, and pruning still runs.
     */
    private fun insertScreenShareData(info: ScreenShareInfo) {
        try {
            Logger.debug(TAG, "insertScreenShareInHandlerThread: $info ")
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = screenShareToValues(info)

            val result = db.insert("screen_share", null, values)
            Logger.debug(TAG, "insert screen share = $result")

            removeOldInfos("screen_share", "screen_share_start_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertScreenShareData: ${e.message}")
        }
    }

    /**
     * Updates the newest active voip_record row of info.pkgName. TYPE_CHECK_IS_FRAUD_CALL writes
     * only is_fraud_call and keeps the call active. TYPE_END_CALL writes the end time, is_active 0
     * and duration = endTime minus start. Any other type logs and changes nothing.
     */
    private fun updateVoipRecordWhenFinished(info: CallRecordInfo, updateType: Int) {
        Logger.debug(TAG, "updateVoipRecordWhenFinishedInHandlerThread: $info ")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return
        }

        val packageName = info.pkgName
        val args = arrayOf(packageName, "1")
        val db = instance.writableDatabase

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "voip_record",
                null,
                "voip_record_package_name = ? AND is_active = ?",
                args,
                null, null,
                "voip_record_start_time DESC"
            )

            if (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndexOrThrow("voip_record_start_time")
                val existingStartTime = cursor.getLong(columnIndex)

                // This start-time check runs for both update types. A fraud-flag update whose
                // info.endTime is earlier than the stored start is dropped too; for example, a
                // call started at 5,000 with endTime 0 keeps its old flag.
                if (existingStartTime > info.endTime) {
                    return
                }

                val values = ContentValues()
                when (updateType) {
                    VoipUpdateType.TYPE_CHECK_IS_FRAUD_CALL.type -> {
                        values.put("is_fraud_call", if (info.isFraudCall) 1 else 0)
                    }
                    VoipUpdateType.TYPE_END_CALL.type -> {
                        values.put("voip_record_end_time", info.endTime)
                        values.put("is_active", 0)
                        values.put("duration", info.endTime - existingStartTime)
                    }
                    else -> {
                        Logger.error(TAG, "updateVoipRecordEndTime::updateType is errorType")
                        return
                    }
                }

                // As in the screen-share update, the selection matches every active row of the
                // package, not only the newest.
                val result = db.update(
                    "voip_record",
                    values,
                    "voip_record_package_name = ? AND is_active = ?",
                    args
                )
                Logger.debug(TAG, "updateVoipRecordEndTime::updateType = $updateType, result = $result")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "updateVoipRecordEndTime::${e.message}")
        } finally {
            cursor?.close()
        }
    }

    /**
     * Ends the newest active fraud_phone call for number, using the current clock as the end time.
     * Unlike the VoIP and screen-share updates, it has no start-time check. Example: a call stored
     * with start 1,000,000 and closed at clock 1,045,000 gets duration 45,000.
     */
    private fun updateSimCardFraudStateWhenFinished(number: String) {
        Logger.debug(TAG, "updateSimCardFraudStateWhenFinishedInHandlerThread: $number ")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return
        }

        val args = arrayOf(number, "1")
        val db = instance.writableDatabase

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "fraud_phone",
                null,
                "tel_number_md5 = ? AND is_active = ?",
                args,
                null, null,
                "call_start_time DESC"
            )

            if (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndexOrThrow("call_start_time")
                val existingStartTime = cursor.getLong(columnIndex)

                // 以当前时间作为通话结束时间
                val currentTime = System.currentTimeMillis()
                val values = ContentValues().apply {
                    put("call_end_time", currentTime)
                    put("is_active", 0)
                    put("duration", currentTime - existingStartTime)
                }

                // The update matches every active row for the number and stamps them all with this
                // end time and duration.
                val result = db.update(
                    "fraud_phone",
                    values,
                    "tel_number_md5 = ? AND is_active = ?",
                    args
                )
                Logger.debug(TAG, "updateSimCardFraudStateWhenFinished::result = $result")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "updateSimCardFraudStateWhenFinishedInHandlerThread: ${e.message}")
        } finally {
            cursor?.close()
        }
    }

    /**
     * Each insert method has one shape: skip on the main thread, convert info with its ToValues
     * helper, insert, log the new row id or -1, then prune the same table by its time column.
     * Exceptions are logged, not thrown, so senders get no failure signal.
     */
    private fun insertVoipRecordData(info: CallRecordInfo) {
        try {
            Logger.debug(TAG, "insertVoipRecordInHandlerThread: $info ")
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = voipRecordToValues(info)

            val result = db.insert("voip_record", null, values)
            Logger.debug(TAG, "insert voip record result = $result")

            removeOldInfos("voip_record", "voip_record_start_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertVoipRecordInHandlerThread: ${e.message}")
        }
    }

    /**
     * Same insert shape; the main-thread refusal is also written to the platform log through
     * Log.i.
     */
    private fun insertSimCardFraudData(info: SimCardFraudInfo) {
        try {
            Logger.debug(TAG, "insertSimCardFraudCallInHandlerThread: $info ")
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                Log.i(TAG, "insertSimCardFraudCallInHandlerThread: thread in main, reject")
                return
            }
            val db = instance.writableDatabase
            val values = simCardFraudToValues(info)

            val result = db.insert("fraud_phone", null, values)
            Logger.debug(TAG, "insert insertPhoneNumberFraudInHandlerThread = $result")

            // Pruning keys on call_start_time, so a call still marked active but started more than
            // 72 hours ago is deleted as well.
            removeOldInfos("fraud_phone", "call_start_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertSimCardFraudCallInHandlerThread: ${e.message}")
        }
    }

    /**
     * Same insert shape for airplane_mode, pruned by airplane_mode_change_time.
     */
    private fun insertAirplaneModeData(info: AirplaneModeInfo) {
        try {
            Logger.debug(TAG, "insertAirplaneModeInfoInHandlerThread: $info ")
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = airplaneModeToValues(info)

            val result = db.insert("airplane_mode", null, values)
            Logger.debug(TAG, "insert insertAirplaneModeInfoInHandlerThread result = $result")

            removeOldInfos("airplane_mode", "airplane_mode_change_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertAirplaneModeInfoInHandlerThread: ${e.message}")
        }
    }

    /**
     * Same insert shape for fraud_url, pruned by access_time.
     */
    private fun insertFraudUrlData(info: FraudUrlInfo) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = fraudUrlToValues(info)

            val result = db.insert("fraud_url", null, values)
            Logger.debug(TAG, "insert urlInfo result = $result")

            removeOldInfos("fraud_url", "access_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertUrlInfoInHandlerThread: ${e.message}")
        }
    }

    /**
     * Same insert shape for screenshot, pruned by screenshort_time.
     */
    private fun insertScreenshotData(info: ScreenshotInfo) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = screenshotToValues(info)

            val result = db.insert("screenshot", null, values)
            Logger.debug(TAG, "insert screenshot = $result")

            removeOldInfos("screenshot", "screenshort_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertScreenshotData: ${e.message}")
        }
    }

    /**
     * Same insert shape for call_forwarding, pruned by timestamp.
     */
    private fun insertCallForwardingInfoData(info: CallForwardingInfo) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = callForwardingToValues(info)

            val result = db.insert("call_forwarding", null, values)
            Logger.debug(TAG, "insert callForwardingInfo result = $result")

            removeOldInfos("call_forwarding", "timestamp")
        } catch (e: Exception) {
            Logger.error(TAG, "insertCallForwardingInfoInHandlerThread: ${e.message}")
        }
    }

    /**
     * Same insert shape for install_app, pruned by install_finish_time; reached from both codes
     * 301 and 901.
     */
    private fun insertAppInfoData(info: InstallAppInfo) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                return
            }
            val db = instance.writableDatabase
            val values = appInfoToValues(info)

            val result = db.insert("install_app", null, values)
            Logger.debug(TAG, "insert appInfo result = $result")

            removeOldInfos("install_app", "install_finish_time")
        } catch (e: Exception) {
            Logger.error(TAG, "insertAppInfoData: ${e.message}")
        }
    }

    /**
     * 按类型查询电话诈骗记录
     * 返回List<SimCardFraudInfo>
     */
    fun requestSearchSimCardFrauds(callBack: CallBack<MutableList<SimCardFraudInfo>?>, searchType: CallSearchType) {
        // Every public send and request method works this way. It takes a pooled Message, sets the
        // code and payload, hands it to the worker queue and returns at once. Any results arrive
        // later through the callback on the main thread.
        val message = Message.obtain()
        message.what = 703
        message.obj = callBack
        // The enum travels as its int type in arg1, and searchSimCardFraudList switches on that
        // value.
        message.arg1 = searchType.type
        workerHandler?.sendMessage(message)
    }

    /**
     * 更新电话诈骗当前通话状态为非活跃
     */
    fun sendSimCardFraudUpdate(number: String) {
        // Only the number travels. The end time is taken from the clock when the worker handles
        // the message, so any queue delay adds to the stored duration.
        val message = Message.obtain()
        message.what = 702
        message.obj = number
        workerHandler?.sendMessage(message)
    }

    /**
     * 发送电话诈骗信息
     */
    fun sendSimCardFraudInfo(info: SimCardFraudInfo) {
        // Queued as code 701 for insertSimCardFraudData.
        val message = Message.obtain()
        message.what = 701
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 发送安装包信息
     */
    fun sendInstalledAppInfo(info: InstallAppInfo) {
        // Uses code 901, which the handler routes to the same insert as code 301 from sendAppInfo.
        val message = Message.obtain()
        message.what = 901
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有诈骗网址信息
     * 返回List<FraudUrlInfo>
     */
    fun requestSearchFraudUrls(callBack: CallBack<MutableList<FraudUrlInfo>?>) {
        //使用消息队列，确保异步操作的线程安全性和顺序性
        val message = Message.obtain()
        message.what = 402
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入诈骗网址信息
     */
    fun sendFraudUrlInfo(urlInfo: FraudUrlInfo) {
        //使用消息队列，确保异步操作的线程安全性和顺序性
        val message = Message.obtain()
        message.what = 401
        message.obj = urlInfo
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有安装应用信息
     */
    fun requestSearchAppInfos(callBack: CallBack<MutableList<InstallAppInfo>?>) {
        val message = Message.obtain()
        message.what = 302
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入安装包信息
     */
    fun sendAppInfo(appInfo: InstallAppInfo) {
        //使用消息队列，确保异步操作的线程安全性和顺序性
        val message = Message.obtain()
        message.what = 301
        message.obj = appInfo
        workerHandler?.sendMessage(message)
    }

    /**
     * 屏幕共享结束时更新记录
     */
    fun sendScreenShareUpdate(info: ScreenShareInfo) {
        // The handler closes the newest active session of info.packageName using info.endTime; it
        // reads no other field of info.
        val message = Message.obtain()
        message.what = 202
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入屏幕共享信息
     */
    fun sendScreenShareInfo(info: ScreenShareInfo) {
        // The row keeps whatever endTime, isActive and duration info carries until
        // sendScreenShareUpdate closes it.
        val message = Message.obtain()
        message.what = 201
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 更新VoIP通话记录
     */
    fun sendVoipRecordUpdate(info: CallRecordInfo, updateType: VoipUpdateType) {
        // arg1 carries updateType.type; only TYPE_CHECK_IS_FRAUD_CALL and TYPE_END_CALL cause a
        // write. The update reads pkgName, endTime and isFraudCall from info.
        val message = Message.obtain()
        message.what = 802
        message.obj = info
        message.arg1 = updateType.type
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入VoIP通话记录
     */
    fun sendVoipRecordInfo(info: CallRecordInfo) {
        val message = Message.obtain()
        message.what = 801
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 按类型查询VoIP通话记录
     * 返回List<CallRecordInfo>
     */
    fun requestSearchVoipRecords(callBack: CallBack<MutableList<CallRecordInfo>?>, searchType: FraudCallType) {
        // arg1 carries searchType.type; searchVoipRecordList accepts only the all-call and
        // fraud-call values.
        val message = Message.obtain()
        message.what = 803
        message.obj = callBack
        message.arg1 = searchType.type
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有飞行模式状态
     */
    fun requestSearchAirplaneModes(callBack: CallBack<MutableList<AirplaneModeInfo>?>) {
        val message = Message.obtain()
        message.what = 602
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 发送飞行模式改变状态
     */
    fun sendAirplaneModeInfo(info: AirplaneModeInfo) {
        val message = Message.obtain()
        message.what = 601
        message.obj = info
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入呼叫转移信息
     */
    fun sendCallForwardingInfo(callForwardingInfo: CallForwardingInfo) {
        val message = Message.obtain()
        message.what = 501
        message.obj = callForwardingInfo
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有呼叫转移信息
     */
    fun requestSearchCallForwardings(callBack: CallBack<MutableList<CallForwardingInfo>?>) {
        val message = Message.obtain()
        message.what = 502
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有屏幕共享信息
     */
    fun requestSearchScreenShares(callBack: CallBack<MutableList<ScreenShareInfo>?>) {
        // The callback receives only sessions started in the last 72 hours.
        val message = Message.obtain()
        message.what = 203
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 插入截屏信息
     */
    fun sendScreenshotInfo(screenshotInfo: ScreenshotInfo?) {
        // A null record is dropped here, before any message is taken from the pool.
        if (screenshotInfo == null) {
            return
        }
        val message = Message.obtain()
        message.what = 101
        message.obj = screenshotInfo
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询所有截图信息
     */
    fun requestSearchScreenshots(callBack: CallBack<MutableList<ScreenshotInfo>?>) {
        val message = Message.obtain()
        message.what = 102
        message.obj = callBack
        workerHandler?.sendMessage(message)
    }

    /**
     * 查询当前进行中的VoIP通话记录
     */
    fun searchCurrentVoipRecord(): CallRecordInfo? {
        // Runs synchronously on the calling thread instead of the worker queue, so messages still
        // queued are not reflected. It returns null on the main thread, when no row has is_active
        // = 1, when the row cannot be converted, or on a query error.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Logger.debug(TAG, "searchCurrentVoipRecord: thread in main, reject")
            return null
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        var info: CallRecordInfo? = null

        try {
            // LIMIT 1 after sorting by start time descending picks the latest active call, even
            // when several rows are still marked active.
            val sql = "SELECT * FROM voip_record WHERE is_active = 1 ORDER BY voip_record_start_time DESC LIMIT 1 "

            cursor = db.rawQuery(sql, null)
            if (cursor.moveToFirst()) {
                info = cursorToVoipRecordInfo(cursor)
            }
            Logger.debug(TAG, "search current voip info = $info")
        } catch (e: Exception) {
            Logger.error(TAG, "searchCurrentVoipRecord: ${e.message}")
        } finally {
            cursor?.close()
        }

        return info
    }

    //查询当前进行中的电话通话记录
    fun searchCurrentSimCardRecord(): SimCardFraudInfo? {
        // Same as searchCurrentVoipRecord, but over fraud_phone: it returns the latest active call
        // by call_start_time, or null.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Logger.debug(TAG, "searchCurrentSimCardRecord: thread in main, reject")
            return null
        }

        val db = instance.readableDatabase
        var cursor: Cursor? = null
        var info: SimCardFraudInfo? = null

        try {
            val sql = "SELECT * FROM fraud_phone WHERE is_active = 1 ORDER BY call_start_time DESC LIMIT 1 "

            cursor = db.rawQuery(sql, null)
            if (cursor.moveToFirst()) {
                info = cursorToSimCardFraudInfo(cursor)
            }

            Logger.debug(TAG, "search current simCardRecord info = $info")
        } catch (e: Exception) {
            Logger.error(TAG, "searchCurrentSimCardRecord: ${e.message}")
        } finally {
            cursor?.close()
        }

        return info
    }


    /**
     * SQLiteOpenHelper calls this the first time the file is opened, and it creates all eight
     * tables. The column names here must stay in step with the ToValues writers and the cursorTo
     * readers. The statements run in order inside one try, so if one fails, the tables after it
     * are not created and the error is only logged.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Logger.info(TAG, "db onCreate")
        try {
            // Every column except _id is NOT NULL; booleans are INTEGER columns holding 1 or 0.
            db.execSQL("CREATE TABLE screenshot(_id INTEGER PRIMARY KEY AUTOINCREMENT,screenshort_time INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE screen_share(_id INTEGER PRIMARY KEY AUTOINCREMENT,screen_share_package_name TEXT NOT NULL,screen_share_start_time INTEGER NOT NULL,screen_share_end_time INTEGER NOT NULL,is_active INTEGER NOT NULL,duration INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE call_forwarding(_id INTEGER PRIMARY KEY AUTOINCREMENT,reason INTEGER NOT NULL,enabled INTEGER NOT NULL,timestamp INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE airplane_mode(_id INTEGER PRIMARY KEY AUTOINCREMENT,airplane_mode_on INTEGER NOT NULL,airplane_mode_change_time INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE fraud_phone(_id INTEGER PRIMARY KEY AUTOINCREMENT,call_start_time INTEGER NOT NULL,call_end_time INTEGER NOT NULL,is_fraud_call INTEGER NOT NULL,tel_location TEXT NOT NULL,tel_number_md5 TEXT NOT NULL,operator TEXT NOT NULL,is_chinese_number INTEGER NOT NULL,is_virtual_operator INTEGER NOT NULL,is_active INTEGER NOT NULL,duration INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE voip_record(_id INTEGER PRIMARY KEY AUTOINCREMENT,voip_record_package_name TEXT NOT NULL,voip_record_start_time INTEGER NOT NULL,voip_record_end_time INTEGER NOT NULL,is_active INTEGER NOT NULL,is_fraud_call INTEGER NOT NULL,duration INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE fraud_url(_id INTEGER PRIMARY KEY AUTOINCREMENT,access_time INTEGER NOT NULL,url_type INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE install_app(_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_name TEXT NOT NULL,app_name TEXT NOT NULL,source TEXT NOT NULL,version_code INTEGER NOT NULL,md5 TEXT NOT NULL,install_finish_time INTEGER NOT NULL,app_tag_id INTEGER NOT NULL,security_tag_id INTEGER NOT NULL);")
        } catch (e: Exception) {
            Logger.error(TAG, "onCreate error: ${e.message}")
        }
    }

    /**
     * Only logs the version change; no table is altered or dropped.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldValue: Int, newValue: Int) {
        Logger.info(TAG, "onUpgrade: $oldValue ---> $newValue")
    }
}
