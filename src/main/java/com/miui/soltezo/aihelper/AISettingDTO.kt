/*
 * Holds one setting entry as read by Gson, with the JSON field "settingKey" stored in cloudKey,
 * and secondSettings nesting further entries of the same type. The operate key is derived from
 * cloudKey by swapping its cloud suffix for the operate suffix. The three needShow checks each
 * test cloudKey against a fixed list of keys, so a null or unlisted key gives false.
 */
package com.miui.soltezo.aihelper

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AISettingDTO (
    @SerializedName("settingKey")
    val cloudKey: String?,
    val name: String?,
    val description: String?,
    val jsonData: String?,
    val status: Int?,
    val statusText: String?,
    val secondSettings: List<AISettingDTO>?,
    val defaultValue: Int?,
    val value: Int?,
    val thirdKey: String?,
    val thirdName: String?,
    var operateValue: Int?,
    var cloudValue: Int?,
    var thirdValue: Int?
) {

    companion object {

        const val TAG: String = "AIHelperSettingDTO"

        const val CLOUD_SUFFIX: String = "_cloud"
        const val OPERATE_SUFFIX: String = "_operate"

        const val STATUS_DISUSED = -1
        const val STATUS_OUTDATED = 0
        const val STATUS_AVAILABLE = 1

        const val VALUE_UNCHECKED = -1
        const val VALUE_CHECKED = 1

    }

    // Cloud key with the cloud suffix cut off
    private fun getBaseKey(): String? {
        // Cuts at the first "_cloud", so "venus_gameai_sky_autorunning_cloud" gives
        // "venus_gameai_sky_autorunning". A non-null key without the suffix makes indexOf return
        // -1, and substring then throws.
        return cloudKey?.substring(
            0,
            cloudKey.indexOf(CLOUD_SUFFIX)
        )
    }

    fun getOperateKey(): String {
        // A null base key is concatenated as the text "null", giving "null_operate".
        return getBaseKey() + OPERATE_SUFFIX
    }

    fun needShowMutexSelectable(): Boolean {
        return arrayOf(
            "venus_gameai_tmgp_playing_cloud"
        )
            .contains(cloudKey)
    }

    /**
     * Only exact matches count.
     */
    fun needShowSeekbar(): Boolean {
        return arrayOf(
            "venus_gameai_yuanshen_autorunning_direction_cloud",
            "venus_gameai_hkrpg_autorunning_direction_cloud",
            "venus_gameai_mingchao_autorunning_direction_cloud",
            "venus_gameai_miniworld_autorunning_direction_cloud",
            "venus_gameai_nshm_autorunning_direction_cloud",
            "venus_gameai_sky_autorunning_direction_cloud",
        )
            .contains(cloudKey)
    }

    fun needShowSubItemWithSeekBar(): Boolean {
        return arrayOf(
            "venus_gameai_yuanshen_autorunning_cloud",
            "venus_gameai_hkrpg_autorunning_cloud",
            "venus_gameai_mingchao_autorunning_cloud",
            "venus_gameai_miniworld_autorunning_cloud",
            "venus_gameai_nshm_autorunning_cloud",
            "venus_gameai_sky_autorunning_cloud",
        )
            .contains(cloudKey)
    }
}
