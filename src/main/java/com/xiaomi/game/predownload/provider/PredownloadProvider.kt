/*
 * Serves pre-download data to other processes through ContentProvider.call rather than queries.
 * onCreate sets up the SDK environment for this process, caches its task manager as the repository
 * and loads that repository's data in the background. call then either returns the game list as
 * text or updates one game's switch, and both paths depend on the v2 pre-download flag.
 */
package com.xiaomi.game.predownload.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.download.model.GlobalConfig
import app.predownload.PreloadRepository
import app.predownload.SdkEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class PredownloadProvider: ContentProvider() {

    /**
     * Set only in onCreate. It stays null if no context was available, and then call reports a
     * null list and drops switch updates.
     */
    private var preloadRepository: PreloadRepository? = null

    override fun call(
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        Logger.i(TAG, "call method: $method arg:$arg extras:$extras")
        // The list's toString goes under getGameListResult, so a missing repository gives the text
        // "null" rather than an absent key. A disabled flag gives an empty bundle instead.
        if (method == "getGameList") {
            val rstInfoList = Bundle()
            val downloadConfig = GlobalConfig.INSTANCE.commonConfig
            if (!downloadConfig.isPreDownloadV2Enabled()) {
                Logger.w(TAG, "predownload v2 is disabled, return empty bundle ")
                return rstInfoList
            }

            var gameInfoList: List<*>? = null
            if (preloadRepository != null) {
                gameInfoList = preloadRepository!!.gameInfoList
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val curProcess = android.app.Application.getProcessName()
                Logger.i(TAG, "call method: $method, curProcess:$curProcess")
            }
            val taskManager = SdkEnvironment.getInstance()
            val initInPredownloadProcess = taskManager.isInitialized()
            Logger.i(
                TAG,
                "call method: $method, PreloadManagerV2.instance.init:$initInPredownloadProcess"
            )
            // The environment's current repository is read here only for logging. The returned
            // list always comes from the field cached in onCreate.
            var repositoryGameInfoList: List<*>? = null
            val repository = taskManager.taskManager as PreloadRepository?
            if (repository != null) {
                repositoryGameInfoList = repository.gameInfoList
            }
            Logger.i(
                TAG,
                "call method: $method, PreloadManagerV2.instance.preloadRepository?.gameInfoList:$repositoryGameInfoList"
            )
            Logger.i(TAG, "call method: $method, gameInfoList:$gameInfoList")
            rstInfoList.putString("getGameListResult", "$gameInfoList")
            return rstInfoList
        } else if (method == "setGameSwitch") {
            Logger.i(TAG, "provider update switch, arg:${arg}, extras:$extras")
            // A game id in arg is required. For a non-null bundle, getBoolean gives false when
            // setGameSwitchKey is absent, so the update still runs with the switch off.
            arg ?: return null
            val switchState = extras?.getBoolean("setGameSwitchKey") ?: return null
            val downloadConfig = GlobalConfig.INSTANCE.commonConfig
            if (!downloadConfig.isPreDownloadV2Enabled()) {
                Logger.w(TAG, "predownload v2 is disabled, return")
                return null
            }
            // Runs on an IO coroutine, and call returns null before it finishes, so the caller
            // never learns the outcome. Local data is refreshed only after the switch is written.
            CoroutineScope(Dispatchers.IO).launch {
                preloadRepository?.updateGameSwitch(arg, switchState)
                SdkEnvironment.getInstance().refreshLocalData()
            }
        } else {
            Logger.i(
                TAG,
                "call method: $method"
            )
        }
        return null
    }

    override fun onCreate(): Boolean {
        context?.applicationContext?.let {
            val env = SdkEnvironment.getInstance()
            env.triggerSource = 1
            env.allowNetwork = true
            Logger.i(TAG, "PredownloadProvider onCreate")
            env.initInPredownloadProcess(it)

            // initData is launched asynchronously, so an early call may run before it completes.
            preloadRepository = env.taskManager as PreloadRepository?
            CoroutineScope(Dispatchers.IO).launch {
                preloadRepository?.initData()
            }

            val pkg = it.packageName
            // For example, package a.b gives the authority a.b.predownloadprovider.
            SdkEnvironment.providerAuthority = "$pkg.predownloadprovider"
        }
        return false
    }

    /**
     * Row access is not supported: insert, delete, update, getType and query all return null or
     * zero.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    companion object {
        private const val TAG = "PredownloadProvider"
    }
}
