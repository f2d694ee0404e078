/*
 * Loads the AI settings for a package and sends setting changes back to the game service SDK.
 * getGameId reads the game id from preferences first, falls back to the SDK, and stores the SDK
 * answer for next time. fetchAiSetting uses that id to read the SDK's current config and copies
 * its values into the setting items fetched from GameServiceResourceCache. The id is also kept in
 * the gameId field, which changeSetting2 reuses, so a fetch or getGameId call has to run before a
 * change targets the right game. Both public flows are cold, so their work runs again on every
 * collect.
 */
package com.miui.soltezo.aihelper

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.miui.soltezo.utils.GameBoxPreferenceHelper
import com.xiaomi.venus.gameaisettingstartlib.GameAiSettingManager
import com.xiaomi.venus.gameaisettingstartlib.bean.AiSettingResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The Repository to operate Ai settings.
 */
class AiHelperRepository(private val context: Context) {
    private val gameSettingManager by lazy {
        GameAiSettingManager.getInstance()
    }

    private val prefs by lazy {
        GameBoxPreferenceHelper.getInstance()
    }

    /**
     * The last id set by getGameId; it stays null until that runs, and changeSetting2 sends
     * whatever value it holds.
     */
    private var gameId: String? = null

    private val gson by lazy {
        Gson()
    }

    private fun saveGameIdToCache(packageName: String, gameId: String?) {
        prefs.setPreferenceString(packageName, gameId)
    }

    /**
     * Returns code 999 when no id resolves and -1 when the setting list can't be fetched;
     * otherwise the list comes back with each item's values filled in from the SDK config.
     */
    private fun fetchAiSetting(packageName: String): AiSettingResponse<*> {
        gameId = getGameId(packageName)

        if (TextUtils.isEmpty(gameId)) {
            return AiSettingResponse(999, "gameId is empty", null)
        }

        val settingStatus = gameSettingManager.getCloudGameAiSettings(context, gameId)
        val settingInfo = GameServiceResourceCache.instance.fetchGameAiConfig(context, packageName)
            ?: return AiSettingResponse(-1, "get settingInfo failed", null)

        Log.i(TAG, "settingStatus from sdk is ${gson.toJson(settingStatus)}, settingInfo from server is $settingInfo")
        settingInfo.data?.settings?.forEach { item ->
            Log.d(TAG, "setting item is $item")
            // Keys missing from the SDK config leave the value null; for example, config {"a":1}
            // with operate key "a" and cloudKey "b" gives operateValue 1 and cloudValue null.
            item.operateValue = settingStatus.data.config[item.getOperateKey()] as Int?
            item.cloudValue = settingStatus.data.config[item.cloudKey] as Int?
            Log.i(TAG, "setting ${item.getOperateKey()} value is ${item.operateValue}, ${item.cloudKey} value is ${item.cloudValue}")
            item.secondSettings?.forEach { item2 ->
                item2.operateValue = settingStatus.data.config[item2.getOperateKey()] as Int?
                item2.cloudValue = settingStatus.data.config[item2.cloudKey] as Int?
                Log.i(TAG, "setting ${item2.getOperateKey()} value is ${item2.operateValue}, ${item2.cloudKey} value is ${item2.cloudValue}")
                // A third value is read only for second-level items that declare a thirdKey.
                if (item2.thirdKey != null) {
                    item2.thirdValue = settingStatus.data.config[item2.thirdKey] as Int?
                    Log.i(TAG, "third setting ${item2.thirdKey} value is ${item2.thirdValue}")
                }
            }
        }
        // A null server retCode is reported as 999.
        return AiSettingResponse(settingInfo.retCode ?: 999, settingInfo.errMsg, settingInfo.data)
    }

    /**
     * Send changing request to game service.
     */
    fun changeSetting2(key: String, value: Int): Flow<AiSettingResponse<*>> {
        return flow {
            // Uses the gameId cached by the last lookup, not the id of a package passed in.
            val response = gameSettingManager.changeAiSetting(context, gameId, key, value)
            val responseStr = Gson().toJson(response)
            Log.i(TAG, "changeSetting(key: $key, value: $value): $responseStr")
            emit(response)
        }
    }

    private fun readCachedGameId(packageName: String): String {
        // The empty default makes an uncached package look like a missing id, which sends
        // getGameId to the SDK.
        return prefs.getPreferenceString(packageName, "")
    }

    suspend fun requestAiSettingFlow(packageName: String): Flow<AiSettingResponse<*>> {
        return flow {
            emit(fetchAiSetting(packageName))
        }
    }

    fun getGameId(packageName: String): String? {
        var src = "cache"
        gameId = readCachedGameId(packageName)
        if (TextUtils.isEmpty(gameId)) {
            // The SDK answer is stored under the package name whether or not it is empty.
            gameId = gameSettingManager.getGameIdByPkgName(context, packageName).data
            saveGameIdToCache(packageName, gameId)
            src = "sdk"
        }
        Log.i(TAG, "get gameId $gameId from $src by packageName $packageName")
        return gameId
    }

    companion object {
        private const val TAG = "AIHelperRepository"
    }
}
