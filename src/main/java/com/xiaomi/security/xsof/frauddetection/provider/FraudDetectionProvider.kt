/*
 * Accepts fraud-related reports from a few system apps through a write-only content provider and
 * passes them on to DetectionRepository. insert matches the URI against three paths and hands the
 * ContentValues to one handler per path. Each handler first requires the calling package to have
 * an expected name and to be signed with the platform key. It then reads fields with defaults,
 * builds a model object and sends it. Every handler catches and logs exceptions, so a bad report
 * is dropped silently and the caller never sees an error.
 */
package com.xiaomi.security.xsof.frauddetection.provider

import app.fraud.CallForwardingController
import app.fraud.InstallTagClassifier
import app.fraud.PlatformSignatureChecker
import app.fraud.TimeWindowChecker
import logging.Logger

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.miui.common.AppContextHolder

import java.util.concurrent.TimeUnit

import app.model.CallForwardingInfo
import app.model.FraudUrlInfo
import app.model.InstallAppInfo

import frauddetection.DetectionRepository

class FraudDetectionProvider : ContentProvider() {

    companion object {
        private const val TAG = "FraudDetectionProvider"

        private const val INSTALL_APP = 101
        private const val CALL_FORWARDING = 102
        private const val FRAUD_URL = 103

        /**
         * Registers three paths under a single authority. Any other URI matches NO_MATCH, which
         * insert turns into a null result.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("com.xiaomi.security.xsof.FraudDetectionProvider", "install_app", INSTALL_APP)
            addURI("com.xiaomi.security.xsof.FraudDetectionProvider", "call_forwarding", CALL_FORWARDING)
            addURI("com.xiaomi.security.xsof.FraudDetectionProvider", "fraud_url", FRAUD_URL)
        }
    }

    /**
     * No setup is done here. Each handler reaches its dependencies through singletons only when an
     * insert arrives.
     */
    override fun onCreate(): Boolean = true

    /**
     * Returns the given uri whenever the path matches and values is non-null, even if the handler
     * then rejected the caller or failed. Handlers return nothing, so the caller cannot tell. Null
     * values or an unknown path give null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Logger.info(TAG, "insert $uri")
        return when (uriMatcher.match(uri)) {
            INSTALL_APP -> {
                values?.let {
                    insertInstallAppInfo(it)
                    uri
                }
            }
            
            CALL_FORWARDING -> {
                values?.let {
                    insertCallForwarding(it)
                    uri
                }
            }
            
            FRAUD_URL -> {
                values?.let {
                    insertFraudUrl(it)
                    uri
                }
            }
            
            else -> null
        }
    }

    private fun insertInstallAppInfo(values: ContentValues) {
        Logger.info(TAG, "insert app info start")
        try {
            // Only these two installer packages may report installs. A null callingPackage also
            // fails this check.
            if ("com.xiaomi.market" != callingPackage && "com.miui.packageinstaller" != callingPackage) {
                Logger.warn(TAG, "insertInstallAppInfo callingPackage is $callingPackage, return")
                return
            }
            // The signature check runs after the name check, and both must pass before any field
            // is read.
            if (!PlatformSignatureChecker.isSignedWithPlatformKey(callingPackage)) {
                Logger.warn(TAG, "insertInstallAppInfo callingPackage is $callingPackage, not signed with platform key, return")
                return
            }
            val appName = values.getAsString("app_name") ?: ""
            val pkgName = values.getAsString("pkg_name") ?: ""
            val versionCode = values.getAsInteger("version_code") ?: 0
            val installFinishTime = values.getAsLong("install_finish_time")
            val appTagId = values.getAsLong("app_tag_id") ?: 0L
            // The security tag starts as the classifier's category for the given tag id. A missing
            // app_tag_id reads as 0.
            var isBadPackage = InstallTagClassifier.resolver.resolveCategory(appTagId)
            // A tag id of -1 overrides the classifier. The tag becomes SUSPICIOUS's code when
            // TimeWindowChecker reports "off" within the last 5 minutes, and 0 otherwise.
            if (appTagId == -1L) {
                val closedByUser5minAgo = TimeWindowChecker.INSTANCE.wasOffWithin(5, TimeUnit.MINUTES)
                Logger.info(TAG, "closedByUser5minAgo: $closedByUser5minAgo")
                isBadPackage = if (closedByUser5minAgo) InstallTagClassifier.RiskLevel.SUSPICIOUS.code else 0
            }
            // install_finish_time has no default. If it is missing, !! throws a
            // NullPointerException, the catch logs it and nothing is sent, although the classifier
            // and time-window calls have already run.
            val finishTime = installFinishTime!!
            val callerPackage = callingPackage ?: ""
            // md5 is always sent empty, and source records which installer made the report.
            val info = InstallAppInfo(
                packageName = pkgName,
                appName = appName,
                versionCode = versionCode,
                md5 = "",
                installFinishTime = finishTime,
                appTagId = appTagId,
                securityTagId = isBadPackage,
                source = callerPackage
            )
            DetectionRepository.instance.sendInstalledAppInfo(info)
            Logger.info(TAG, "insert app info finish")
        } catch (e: Exception) {
            Logger.warn(TAG, "insert app info error: ${e.message}")
        }
    }

    private fun insertCallForwarding(values: ContentValues) {
        try {
            Logger.info(TAG, "insert call forwarding start")
            if ("com.android.phone" != callingPackage) {
                Logger.warn(TAG, "callingPackage is $callingPackage, return")
                return
            }
            if (!PlatformSignatureChecker.isSignedWithPlatformKey(callingPackage)) {
                Logger.warn(TAG, "insertCallForwardingInfo callingPackage is $callingPackage, not signed with platform key, return")
                return
            }
            // A missing reason or enabled value becomes -1, and a missing timestamp becomes the
            // current time.
            val reason = values.getAsInteger("reason") ?: -1
            val enable = values.getAsInteger("enabled") ?: -1
            val timeStamp = values.getAsLong("timestamp") ?: System.currentTimeMillis()
            val info = CallForwardingInfo(
                reason = reason, 
                enabled = enable,
                timestamp = timeStamp
            )
            // The SIM forwarding status is 1 only for enabled == 1 with reason == 0. For example,
            // enabled=1 with reason=2 writes 0. The status is set before the repository send, so
            // it stays set even if sending throws.
            CallForwardingController.helper.setSimCardCallForwardStatus(AppContextHolder.getContext(), (if (enable == 1 && reason == 0) { 1 } else { 0 }))
            DetectionRepository.instance.sendCallForwardingInfo(info)
            Logger.info(TAG, "callForwarding: reason = $reason, enable = $enable, timeStamp = $timeStamp")
            Logger.info(TAG, "insert callForwardingInfo finish")
        } catch (e: Exception) {
            Logger.warn(TAG, "insert callForwardingInfo error: ${e.message}")
        }
    }

    private fun insertFraudUrl(values: ContentValues) {
        try {
            Logger.info(TAG, "insert fraud url start")
            if ("com.android.browser" != callingPackage) {
                Logger.warn(TAG, "insertFraudUrl callingPackage is $callingPackage, return")
                return
            }
            if (!PlatformSignatureChecker.isSignedWithPlatformKey(callingPackage)) {
                Logger.warn(TAG, "insertFraudUrl callingPackage is $callingPackage, not signed with platform key, return")
                return
            }
            // A missing access_time becomes the current time, and a missing url_type becomes 0.
            val accessTime = values.getAsLong("access_time") ?: System.currentTimeMillis()
            val urlType = values.getAsInteger("url_type") ?: 0
            val info = FraudUrlInfo(
                accessTime = accessTime, 
                urlType = urlType
            )
            DetectionRepository.instance.sendFraudUrlInfo(info)
            Logger.info(TAG, "insert fraud url finish")
        } catch (e: Exception) {
            Logger.warn(TAG, "insert fraud url error: ${e.message}")
        }
    }

    /**
     * The provider is write-only: query returns no cursor, update and delete always report 0 rows,
     * and getType returns null.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null
}
