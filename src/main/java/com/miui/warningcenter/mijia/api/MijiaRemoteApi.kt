package com.miui.warningcenter.mijia.api

import com.miui.warningcenter.mijia.pojo.MijiaAlertWarning

interface MijiaRemoteApi {

    companion object {
        /**
         * Appended last in the signed text, so changing it alters every sign.
         */
        const val SALT = "SALT_PLACEHOLDER"
        val BASE_URL: String = "https://alerts-api.example"
        const val CLEAR_ALERT_API = "/mijia/warning/cancel"
    }

    /**
     * notifyWindowClose notify server warning has been closed
     *
     * @param warnings warning list
     */
    fun notifyWindowClose(warnings: List<MijiaAlertWarning>)

}
