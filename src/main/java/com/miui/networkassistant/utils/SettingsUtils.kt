/*
 * Reads network-assistant values from system settings through SettingsCompat. It also keeps a
 * device id there, which is created the first time it is needed.
 */
package com.miui.networkassistant.utils

import android.text.TextUtils
import com.miui.securitycenter.Application
import settings.SettingsCompat
import java.util.UUID

object SettingsUtils {
    private const val TRAFFIC_DEVICE_UUID = "traffic_device_uuid"
    const val VIRTUALSIM_TRAFFIC_USE_DATA = "virtualsim_traffic_use_data"

    private const val MM_ACCOUNT_BALANCE = "mm_account_balance"
    private const val IS_PREVIEW = "is_preview"
    private var uuid : String = ""
    /**
     * Generates a 32-character hex id (a UUID without its dashes), keeps it in memory and writes
     * it to settings.
     */
    private fun initUUID():String{
        uuid = UUID.randomUUID().toString().replace("-", "")
        SettingsCompat.putString(Application.getInstance().contentResolver, TRAFFIC_DEVICE_UUID, uuid)
        return uuid
    }

    /**
     * A value read from settings is not stored in the field, so calls keep reading settings until
     * this process generates an id.
     */
    fun getUUID(): String {
        return if (TextUtils.isEmpty(uuid)) {
            val uuidVal = SettingsCompat.getString(Application.getInstance().contentResolver, TRAFFIC_DEVICE_UUID, "")
            // Generate and store a new id when none is saved yet
            uuidVal?.takeIf { it.isNotEmpty() } ?: initUUID()
        } else {
            uuid
        }
    }

    fun getVsimTrafficResult(): String {
        return SettingsCompat.getString(Application.getInstance().contentResolver, VIRTUALSIM_TRAFFIC_USE_DATA, "")
    }

    fun getMmAccountBalance():Long{
        return SettingsCompat.getLong(Application.getInstance().contentResolver, MM_ACCOUNT_BALANCE, 0)
    }

    /**
     * Any non-zero stored value means preview; a missing value reads as 0.
     */
    fun isPreviewEnv():Boolean{
        return SettingsCompat.getInt(Application.getInstance().contentResolver, IS_PREVIEW, 0) != 0
    }

}
