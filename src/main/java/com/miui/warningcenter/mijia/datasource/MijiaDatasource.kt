package com.miui.warningcenter.mijia.datasource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class MijiaDatasource private constructor() {
    /**
     * Collectors first receive this empty object until an update arrives.
     */
    private val _alertPush = MutableStateFlow(JSONObject())
    val alertPush: StateFlow<JSONObject> = _alertPush.asStateFlow()

    // 更新 alertPush
    fun updateAlertPush(newData: JSONObject) {
        // JSONObject does not override equals, so every new instance is emitted even if its
        // content matches the previous one.
        _alertPush.value = newData
    }

    companion object {
        @Volatile
        private var INSTANCE: MijiaDatasource? = null

        /**
         * Returns the singleton instance of [MijiaDatasource].
         * Uses double-checked locking for thread-safe lazy initialization.
         *
         * @return The single [MijiaDatasource] instance for the application.
         */
        @JvmStatic
        fun getInstance(): MijiaDatasource {
            // First check (no locking)
            if (INSTANCE == null) {
                synchronized(MijiaDatasource::class.java) {
                    // Second check (with locking)
                    if (INSTANCE == null) {
                        INSTANCE = MijiaDatasource()
                    }
                }
            }
            // Non-null here because the only assignment happens before this return.
            return INSTANCE!!
        }
    }
}
