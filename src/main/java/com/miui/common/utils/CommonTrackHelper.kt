/*
 * Builds the shared parameter map attached to tracking events. A lazily created singleton holds
 * one track id and one source label, while the companion helpers turn an activity's
 * enter_homepage_way extra and its referring package into a localized source label. Callers should
 * run init with the launching activity before getCommonParams, because the source label is only
 * computed there and is otherwise reported as "nothing". getCommonParams still creates a track id
 * on its own. Both fields are set once and then kept, so later init calls with other activities
 * change neither.
 */
package com.miui.common.utils

import android.app.Activity
import android.content.Intent
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import com.miui.soltezo.utils.HardwareSupportUtils
import logging.DebugLog
import java.util.UUID

class CommonTrackHelper private constructor() {

    companion object {
        private val TAG = "CommonTrackHelper"
        @Volatile
        private var sInstance: CommonTrackHelper? = null
            get() = field
            set(value) {
                field = value
            }
        private val application = Application.getInstance()
        private val resources = application.getResources()

        /**
         * The synchronized getter makes the null check and the creation happen as one step, so
         * concurrent first calls share a single instance.
         */
        val instance: CommonTrackHelper
            @JvmStatic
            @Synchronized get() {
                if (null == sInstance) {
                    sInstance = CommonTrackHelper()
                }
                return sInstance!!
            }

        /**
         * Computes a fresh label on every call from the given activity's intent and referrer,
         * unlike the label cached in the singleton's appSource.
         */
        @JvmStatic
        fun getPageSource(activity: Activity): String {
            val intent = activity.intent
            var referrer = readReferrer(activity)
            var pageSource = intent?.getStringExtra("enter_homepage_way")
            return getSourceLabel(pageSource, referrer)
        }

        /**
         * Reads Activity's private mReferrer field by reflection. A null activity returns an empty
         * string, and so does any failure, such as a missing field or a null value failing the
         * String cast, after its stack trace is printed.
         */
        private fun readReferrer(activity: Activity?): String {
            var actV: Activity? = activity ?: return ""
            var callingPkg = ""
            try {
                val referrerField = Class.forName("android.app.Activity").getDeclaredField("mReferrer")
                referrerField.isAccessible = true
                callingPkg = referrerField.get(actV) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return callingPkg
        }

        // An explicit entry way wins over the calling package; an unknown entry way is returned as is.
        private fun getSourceLabel(enterWay: String?, callingPkg: String?): String {
            // For example, enterWay "maml_clock" gives the widget label whatever callingPkg is,
            // while a null enterWay with callingPkg "com.miui.home" gives the launcher label.
            if (enterWay != null) {
                if (enterWay.contains("maml") || enterWay == "widget") {
                    return resources.getString(R.string.sh_trackevent_from_widget)
                } else if (enterWay == "notification") {
                    return resources.getString(R.string.sh_trackevent_from_notification)
                }
            }
            when(callingPkg)  {
                "com.android.quicksearchbox" -> return resources.getString(R.string.sh_trackevent_from_gsa)
                "com.miui.securitycenter" -> return resources.getString(R.string.sh_trackevent_from_sh)
                "com.android.settings" -> return resources.getString(R.string.sh_trackevent_from_settings)
                "com.miui.home" -> return resources.getString(R.string.sh_trackevent_from_launcher)
            }
            // For example, a null enterWay with an empty callingPkg, as readReferrer returns on
            // failure, gives the generic other label.
            return enterWay ?: resources.getString(R.string.sh_trackevent_from_other)
        }
    }

    private var trackId: String? = null
    private var appSource: String? = null

    /**
     * The UUID string is followed directly by the epoch milliseconds, with no separator.
     */
    private fun createTrackId(): String {
        val uuid = UUID.randomUUID();
        val currentTimeMillis = System.currentTimeMillis();
        return uuid.toString() + currentTimeMillis;
    }

    /**
     * The first id ever set is kept. A trackid extra from the launching intent is preferred, so a
     * session started by another screen keeps its id; otherwise a new one is generated.
     */
    private fun initTrackId(intent: Intent? = null) {
        if (trackId != null) {
            return
        }
        if (intent == null) {
            trackId = createTrackId()
        } else {
            trackId = intent.getStringExtra("trackid") ?: createTrackId()
        }
    }

    /**
     * A null activity is accepted. The track id is then generated, and the source label becomes
     * the other label, since there is no enter way and the referrer is empty.
     */
    fun init(activity: Activity?) {
        DebugLog.log(TAG, "init")
        val intent = activity?.getIntent()
        initTrackId(intent)
        initAppSource(intent, activity)
    }

    private fun initAppSource(intent: Intent?, activity: Activity?) {
        if (appSource != null) {
            return
        }
        val callingPkg = readReferrer(activity)
        val enterWay = intent?.getStringExtra("enter_homepage_way")
        DebugLog.log(TAG, "enterWay = " + enterWay + " callingPkg = " + callingPkg)
        appSource = getSourceLabel(intent?.getStringExtra("enter_homepage_way"), callingPkg)
    }

    fun getCommonParams(tip: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        // With no intent, initTrackId always assigns a new id, so the !! below cannot fail.
        if (trackId == null) {
            initTrackId()
        }
        params["trackid"] = trackId!!
        params["data_ver"] = "2.0.0"
        params["app_source"] = this.appSource ?: "nothing"
        params["tip"] = tip

        val isTablet = miui.os.Build.IS_TABLET
        params["model_type"] = resources.getString(if (isTablet) R.string.sh_trackevent_pad else R.string.sh_trackevent_mobile)
        // phone_type is only added on non-tablets. screen_type depends only on isFoldDevice,
        // so tablets can carry it too.
        if (!isTablet) {
            params["phone_type"] = resources.getString(if (HardwareSupportUtils.isFoldDevice()) R.string.sh_trackevent_fold else R.string.sh_trackevent_bar)
        }
        if (HardwareSupportUtils.isFoldDevice()) {
            params["screen_type"] = resources.getString(if (HardwareSupportUtils.isOuterScreen(application)) R.string.sh_trackevent_screen_out else R.string.sh_trackevent_screen_in)
        }
        DebugLog.log(TAG, "getCommonParams = " + params)
        return params
    }

    /**
     * Passes this session's id to the next screen, which reads it back in initTrackId through the
     * same trackid extra key.
     */
    fun putTrackId(intent: Intent?) {
        if (intent != null) {
            intent.putExtra("trackid", trackId)
        }
    }
}
