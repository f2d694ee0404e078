/*
 * Runs as an unbound background service that listens for phone-state, SIM, airplane-mode,
 * screenshot and network-permission broadcasts. Where supported, it also watches one app-op
 * activity, and each event becomes a timestamped record sent to DetectionRepository. onCreate
 * registers every listener and runs a first call-forwarding query; onDestroy unregisters them and
 * stops the worker thread. Call-forwarding state is read through reflection on TelephonyManager,
 * with a dynamic proxy implementing its callback interface, and is persisted only when it differs
 * from CallForwardingController's latest record. Phone numbers are put into records only as MD5
 * hashes.
 */
package com.xiaomi.security.xsof.frauddetection.service

import app.fraud.CallForwardingController
import app.fraud.TimeWindowChecker
import logging.Logger
import com.miui.common.utils.Md5Utils
import com.miui.securitycenter.R
import melveNo.TaskScheduler
import reflect.ReflectionUtils
import frauddetection.DetectionRepository
import app.model.AirplaneModeInfo
import app.model.CallForwardingInfo
import app.model.ScreenShareInfo
import app.model.ScreenshotInfo
import app.model.SimCardFraudInfo

import android.app.AppOpsManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.miui.common.AppContextHolder
import com.miui.electricrisk.ElectricProtectSettings
import melveNo.AiGuardSettings
import com.miui.common.utils.DeviceUtils
import com.miui.common.utils.ReceiverUtils
import com.miui.common.utils.UserUtils

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

class MiFraudDetectionService : Service() {
    companion object {
        private const val TAG = "MiFraudDetectionService"

        /**
         * Maps the nullable values read by reflection into a record: a null reason becomes -1, and
         * a null or false enabled becomes state 0. For example, reason 0, enabled true and time t
         * give (0, 1, t), with t also set as the update time.
         */
        private fun createCallForwardingInfo(reason: Int?, enabled: Boolean?, time: Long): CallForwardingInfo {
            val state = if (enabled == true) 1 else 0
            val info = CallForwardingInfo(reason ?: -1, state, time)
            info.setUpdateTime(time)
            return info
        }
    }

    /**
     * Created in startHandlerThread and handed to the screenshot receiver's registration, so
     * startHandlerThread must run before registerScreenShotReceiver, as it does in onCreate.
     */
    private var handler: Handler? = null
    /**
     * Started in onCreate and quit in onDestroy, but only while it is still alive.
     */
    private var handlerThread: HandlerThread? = null
    /**
     * Reruns the call-forwarding query only when the broadcast's boolean extra is true; a false or
     * missing extra does nothing. This gives the query another run after the one in onCreate,
     * which returns early while AiGuardSettings reports network use as not allowed.
     */
    private val mScNetworkStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val isOpen: Boolean = intent.getBooleanExtra("extra_network_status", false)
                Logger.debug(TAG, "mScNetworkStatusReceiver : " + isOpen)
                if (isOpen) {
                    checkCallForwarding(AppContextHolder.getContext())
                }
            } catch (e: Exception) {
                Logger.error(TAG, "mScNetworkStatusReceiver error: ${e.message}")
            }
        }
    }
    private val mPhoneStateChangeReceiver: BroadcastReceiver = PhoneStateReceiver(this)
    private val mAirplaneModeChangeReceiver: BroadcastReceiver = AirplaneModeReceiver(this)
    /**
     * Starts as an empty string, so the first real state, such as IDLE, always differs from it and
     * is processed. Both references are read and written from tasks run on TaskScheduler.
     */
    private val mLastPhoneState = AtomicReference<String?>("")
    /**
     * Holds the number of the current off-hook call until the IDLE state hashes it into the update
     * and clears it.
     */
    private val mIncomingNumber = AtomicReference<String?>()
    private val mScreenShotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("miui.intent.TAKE_SCREENSHOT" == intent.action) {
                handleScreenShot(intent)
            }
        }
    }
    private val mSimStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // A missing "ss" extra yields an empty string, which matches neither branch, so
                // nothing happens.
                val simState: String? = if (intent.hasExtra("ss")) intent.getStringExtra("ss") else ""
                Logger.debug(TAG, "mSimStateReceiver : $simState")

                // A loaded SIM triggers a fresh query, while an absent SIM resets the stored
                // forwarding status to 0 without any query.
                if ("LOADED" == simState) {
                    checkCallForwarding(AppContextHolder.getContext())
                } else if ("ABSENT" == simState) {
                    if (intent.getExtras() != null) {
                        CallForwardingController.helper.setSimCardCallForwardStatus(context, 0)
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "mSimStateReceiver error: ${e.message}")
            }
        }
    }
    /**
     * Filled once at construction from a resource string array. If reading the array throws, the
     * list stays empty and no package is skipped by the app-op filter.
     */
    private val needIgnorePackages: MutableList<String> = ArrayList()

    init {
        try {
            for (pkg in AppContextHolder.getContext().getResources()
                .getStringArray(R.array.whitelist_monitor_privacy)) {
                needIgnorePackages.add(pkg)
            }
        } catch (ignore: Throwable) {
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The handler must exist before the screenshot receiver is registered. The first forwarding
     * check runs after the network-status receiver is up, so a later permission grant can still
     * trigger it. App-op watching starts only when ElectricProtectSettings reports screen
     * protection support.
     */
    override fun onCreate() {
        super.onCreate()
        startHandlerThread()
        registerScreenShotReceiver()
        registerSimStateReceiver()
        registerAirplaneModeReceiver()
        registerPhoneStateReceiver()
        TimeWindowChecker.INSTANCE.register(this)
        registerNetworkStatusReceiver()
        checkCallForwarding(AppContextHolder.getContext())
        if (ElectricProtectSettings.isSupportProtectScreen()) {
            startOpsWatching()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterAllReceivers()
        if (handlerThread != null && handlerThread!!.isAlive()) {
            handlerThread!!.quitSafely()
        }
        Logger.info(TAG, "onDestroy: ...")
    }

    /**
     * Reads the global airplane-mode setting on TaskScheduler rather than trusting the intent.
     * Only the switch to on (value 1) sends a record; turning airplane mode off sends nothing.
     */
    class AirplaneModeReceiver(private val mService: MiFraudDetectionService) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                if (Intent.ACTION_AIRPLANE_MODE_CHANGED == intent.action) {
                    Logger.debug(TAG, "receive AirplaneModeChange")
                    val service = mService
                    TaskScheduler.getInstance().execute {
                        if (Settings.Global.getInt(
                                service.getContentResolver(),
                                Settings.Global.AIRPLANE_MODE_ON,
                                0
                            ) == 1
                        ) {
                            val currentTimeMillis = System.currentTimeMillis()
                            val airplaneModeInfo = AirplaneModeInfo(true, currentTimeMillis)
                            airplaneModeInfo.setUpdateTime(currentTimeMillis)
                            DetectionRepository.instance.sendAirplaneModeInfo(airplaneModeInfo)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "mAirplaneModeChangeReceiver onReceive Exception: $e")
            }
        }
    }

    /**
     * Ignores broadcasts on international builds and on devices that are not voice capable. A
     * missing TelephonyManager makes the `!!` throw, and that exception is caught and logged.
     */
    class PhoneStateReceiver(private val mService: MiFraudDetectionService) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                Logger.debug(TAG, "receive phoneStateChange")
                if (miui.os.Build.IS_INTERNATIONAL_BUILD || !context.getSystemService(
                        TelephonyManager::class.java
                    )!!.isVoiceCapable()
                ) {
                    return
                }
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED == intent.action) {
                    val service = mService
                    // The intent is handed off to TaskScheduler, so the number lookups and
                    // repository calls run off the receiver thread.
                    TaskScheduler.getInstance().execute { service.handlePhoneStateChange(intent) }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "mPhoneStateChangeReceiver onReceive Exception: $e")
            }
        }
    }

    /**
     * Tracks a call through its states. RINGING stores the state and clears the number. OFFHOOK
     * with "123" stores it and sends a start record keyed by md5("123"). IDLE then sends an update
     * keyed by the same hash and clears the number.
     */
    private fun handlePhoneStateChange(intent: Intent) {
        try {
            val value = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
            val incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            // A repeated broadcast of the same state is dropped, so each transition is handled
            // once.
            if (mLastPhoneState.get() == value) return
            // Returns before mLastPhoneState is stored, so a later intent with the same state and
            // a number is still processed.
            if (incomingNumber == null) {
                Logger.error(TAG, "handlePhoneStateChange number is null")
                return
            }
            mLastPhoneState.set(value)
            if (TelephonyManager.EXTRA_STATE_RINGING == value) {
                // An empty number on RINGING returns after the state has already been recorded.
                if (TextUtils.isEmpty(incomingNumber)) {
                    return
                }
                mIncomingNumber.set(null)
            } else {
                if (TelephonyManager.EXTRA_STATE_OFFHOOK == value) {
                    mIncomingNumber.set(incomingNumber)
                    val number: String? = mIncomingNumber.get()
                    if (!number.isNullOrEmpty()) {
                        // The raw number is used only for the lookups (fraud flag, location,
                        // operator, number type); the record itself holds its MD5 hash and the
                        // start time.
                        val isFraudCall =
                            CallForwardingController.helper.isSimCardFraudCallByYellowPage(this, number)
                        Logger.debug(TAG, "handlePhoneStateChange isSimCardFraudCall: $isFraudCall")
                        val nowTime = System.currentTimeMillis()
                        val logNumber = Md5Utils.md5OfString(number)
                        val callInfo = SimCardFraudInfo(
                            logNumber,
                            nowTime,
                            0,
                            CallForwardingController.helper.getPhoneLocation(this, number),
                            CallForwardingController.helper.getPhoneOperator(this, number),
                            CallForwardingController.helper.isChineseNumber2(number),
                            CallForwardingController.helper.isUnknownCarrierNumber(this, number),
                            true,
                            0,
                            isFraudCall
                        )
                        // Call phone start
                        DetectionRepository.instance.sendSimCardFraudInfo(callInfo)
                    }
                } else if (TelephonyManager.EXTRA_STATE_IDLE == value) {
                    // Uses the number stored at off-hook, so this update matches the hash sent in
                    // the start record of the same call.
                    DetectionRepository.instance.sendSimCardFraudUpdate(Md5Utils.md5OfString(mIncomingNumber.get()))
                    mIncomingNumber.set(null)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "handlePhoneStateChange error: $e")
        }
    }

    /**
     * Handles the screenshot broadcast and reports the current state once the screenshot is finished.
     */
    private fun handleScreenShot(intent: Intent) {
        var isScreenShotFinish: Boolean
        Logger.debug(TAG, "handleScreenShot:")
        try {
            isScreenShotFinish = intent.getBooleanExtra("IsFinished", false)
            Logger.debug(TAG, "handleScreenShot: mIsScreenShotFinish = $isScreenShotFinish")
            // Nothing is sent unless the IsFinished extra is true; a missing extra counts as
            // false.
            if (isScreenShotFinish) {
                TaskScheduler.getInstance().execute {
                    val nowTime = System.currentTimeMillis()
                    val currentStateInfo = ScreenshotInfo(nowTime)
                    currentStateInfo.setUpdateTime(nowTime)
                    DetectionRepository.instance.sendScreenshotInfo(currentStateInfo)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "handleScreenShot error: $e")
        }
    }

    private fun startHandlerThread() {
        // The handler is bound to the main looper, not to the HandlerThread started below.
        val currentLooper = Looper.getMainLooper()
        handler = Handler(currentLooper)
        handlerThread = HandlerThread("fraud_detection_handler_thread")
        handlerThread!!.start()
    }


    private fun registerAirplaneModeReceiver() {
        // Exported so system-sent broadcasts of this action reach the receiver.
        val air = IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        ReceiverUtils.registerReceiver(
            this,
            mAirplaneModeChangeReceiver,
            air,
            Context.RECEIVER_EXPORTED
        )
    }

    private fun registerPhoneStateReceiver() {
        val phoneState = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        ReceiverUtils.registerReceiver(
            this,
            mPhoneStateChangeReceiver,
            phoneState,
            Context.RECEIVER_EXPORTED
        )
    }

    private fun registerNetworkStatusReceiver() {
        val intentFilter = IntentFilter()
        // RECEIVER_NOT_EXPORTED means other apps cannot deliver this action to the receiver.
        intentFilter.addAction("action_update_sc_network_allow")
        ReceiverUtils.registerReceiver(
            this,
            mScNetworkStatusReceiver,
            intentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    private fun registerScreenShotReceiver() {
        // Only senders holding the given permission can deliver this broadcast, and delivery goes
        // through the handler from startHandlerThread.
        ReceiverUtils.registerReceiverWithPermission(
            this,
            mScreenShotReceiver,
            IntentFilter("miui.intent.TAKE_SCREENSHOT"),
            "miui.permission.USE_INTERNAL_GENERAL_API",
            handler,
            Context.RECEIVER_EXPORTED
        )
    }

    private fun registerSimStateReceiver() {
        val simState = IntentFilter("android.intent.action.SIM_STATE_CHANGED")
        ReceiverUtils.registerReceiver(this, mSimStateReceiver, simState, Context.RECEIVER_EXPORTED)
    }

    /**
     * Watches one app-op string for active/inactive changes, on Android R and later only, with
     * callbacks on a dedicated single-thread executor. Any Throwable during setup is swallowed,
     * which leaves watching off.
     */
    private fun startOpsWatching() {
        try {
            val appOpsManager =
                applicationContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                appOpsManager.startWatchingActive(
                    arrayOf("MIUI:10042"),
                    Executors.newSingleThreadExecutor()
                ) { op: String, uid: Int, packageName: String, active: Boolean ->
                    Logger.info(
                        TAG,
                        "startWatchingPrivacyUse op: $op, uid: $uid, packageName: $packageName, active: $active"
                    )
                    // An event counts only when isTrustedUid accepts the uid, the op string
                    // resolves to code 10042, and the package is not in needIgnorePackages.
                    if (isTrustedUid(uid) && getOpCode(op) == 10042 && !needIgnorePackages.contains(
                            packageName
                        )
                    ) {
                        // Active events send a start record with the current time in the first
                        // time slot. Inactive events send an update with the current time in the
                        // second slot.
                        if (active) {
                            val nowTime = System.currentTimeMillis()
                            val privacyUseStartInfo = ScreenShareInfo(packageName, nowTime, 0, true, 0)
                            DetectionRepository.instance.sendScreenShareInfo(privacyUseStartInfo)
                        } else {
                            val nowTime = System.currentTimeMillis()
                            val privacyUseOverInfo = ScreenShareInfo(packageName, 0, nowTime, false, 0)
                            DetectionRepository.instance.sendScreenShareUpdate(privacyUseOverInfo)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            //Ignore
        }
    }

    /**
     * Whether the uid belongs to the current user, or to user 999 when allowed.
     */
    private fun isTrustedUid(uid: Int): Boolean {
        return (UserUtils.getCurrentUserId() == UserUtils.getUserId(uid)
                || (UserUtils.getUserId(uid) == 999 && UserUtils.isXSpaceEnabled()))
    }

    /**
     * Resolves the op string through AppOpsManager's strOpToOp method by reflection. Any failure
     * yields -1, which never equals 10042, so such events are dropped.
     */
    private fun getOpCode(op: String?): Int {
        var result: Int
        try {
            result = ReflectionUtils.callStaticObjectMethod(
                AppOpsManager::class.java, "strOpToOp", arrayOf<Class<*>>(String::class.java), op
            ) as Int
        } catch (e: Throwable) {
            result = -1
        }
        return result
    }

    private fun unregisterNetworkStatusReceiver() {
        try {
            this.unregisterReceiver(mScNetworkStatusReceiver)
        } catch (e: Exception) {
            Logger.error(TAG, "unRegisterScNetworkStatusReceiver error: ${e.message}")
        }
    }

    /**
     * Covers every receiver registered in onCreate plus the TimeWindowChecker registration. The
     * network receiver is unregistered through its own try, so its failure is logged separately.
     */
    private fun unregisterAllReceivers() {
        try {
            unregisterReceiver(mScreenShotReceiver)
            unregisterReceiver(mSimStateReceiver)
            unregisterReceiver(mAirplaneModeChangeReceiver)
            unregisterReceiver(mPhoneStateChangeReceiver)
            TimeWindowChecker.INSTANCE.unregister(this)
            unregisterNetworkStatusReceiver()
        } catch (e: Exception) {
            Logger.error(TAG, "unregisterReceiver error: $e")
        }
    }


    /**
     * Queries the current forwarding state only when network use is allowed, at least one
     * subscription is active and context is non-null. The result arrives asynchronously through
     * the proxy callback, and this method returns before it does.
     */
    fun checkCallForwarding(context: Context?) {
        if (!AiGuardSettings.isNetworkAllowed()) {
            Logger.debug(TAG, "checkCallForwarding return, case cta is fail")
            return
        }
        val subscriptionManager = getSystemService(SubscriptionManager::class.java)
        if (subscriptionManager != null) {
            // The active subscription list may be null, so its size is logged as nullable and the
            // list is fetched again for the check below.
            val subscriptionListSize: Int? = subscriptionManager.activeSubscriptionInfoList?.size
            Logger.debug(TAG, "checkCallForwarding: subscriptionManager.activeSubscriptionInfoList $subscriptionListSize")

            val activeSubscriptionInfoList = subscriptionManager.activeSubscriptionInfoList

            if (activeSubscriptionInfoList != null && !activeSubscriptionInfoList.isEmpty() && context != null) {
                try {
                    // Call forwarding information usage.
                    val callbackClass =
                        Class.forName("android.telephony.TelephonyManager\$CallForwardingInfoCallback")
                    // First get the method information, here you need to specify the parameter value
                    val getCallForwardingMethod = TelephonyManager::class.java.getDeclaredMethod(
                        "getCallForwarding",
                        Int::class.javaPrimitiveType,
                        Executor::class.java,
                        callbackClass
                    )
                    // The callback interface is implemented through a dynamic proxy
                    val callbackHandler = InvocationHandler { _, method, args ->
                        val methodName: String? = method?.name
                        // The proxy's callback methods are told apart by name:
                        // onCallForwardingInfoAvailable carries the info object in args[0], and
                        // onError carries an error value there.
                        if ("onCallForwardingInfoAvailable" == methodName) {
                            Logger.info(TAG, "onCallForwardingInfoAvailable: ")
                            if (args != null && args.isNotEmpty()) {
                                val info = args[0]
                                val infoClass: Class<Any> = info.javaClass
                                Logger.debug(TAG, "onCallForwardingInfoAvailable: $info, infoClass=$infoClass")

                                try {
                                    // The getters are called by reflection and cast to nullable
                                    // types; a null result falls through to
                                    // createCallForwardingInfo's defaults.
                                    val reason = ReflectionUtils.callObjectMethod(
                                        info, Int::class.javaPrimitiveType,
                                        "getReason", null
                                    ) as Int?

                                    val enabled = ReflectionUtils.callObjectMethod(
                                        info, Boolean::class.javaPrimitiveType,
                                        "isEnabled", null
                                    ) as Boolean?

                                    val now = System.currentTimeMillis()
                                    val callForwardingInfo = createCallForwardingInfo(
                                        reason, enabled, now
                                    )

                                    // The latest stored record is read before the new one is
                                    // persisted; comparing against it decides whether to persist.
                                    val latestInfo: CallForwardingInfo? =
                                        CallForwardingController.helper.getLatestCallForwarding()
                                    Logger.debug(
                                        TAG,
                                        "onReceive , info=" + callForwardingInfo + ", latestCallForwardingInfo=" + latestInfo
                                    )

                                    // Status 1 is set only for reason 0 with forwarding enabled.
                                    // For example, reason 0 with enabled true gives 1, while
                                    // reason 1 with enabled true, or any null value, gives 0.
                                    CallForwardingController.helper.setSimCardCallForwardStatus(
                                        context,
                                        if (enabled == true && reason != null && reason == 0) 1 else 0
                                    )
                                    // A record is persisted when no previous one exists or when it
                                    // differs from the previous one. The state update above runs
                                    // in either case.
                                    if (latestInfo != null && latestInfo.isSame(callForwardingInfo)) {
                                        Logger.debug(
                                            TAG,
                                            "checkCallForwarding: equals = true"
                                        )
                                    } else {
                                        // Persistent Call forwarding Sensitive status information
                                        Logger.debug(
                                            TAG,
                                            "checkCallForwarding: equals = false"
                                        )
                                        // Persistence is posted to TaskScheduler, so it runs off
                                        // the callback executor thread.
                                        TaskScheduler.getInstance().execute {
                                            DetectionRepository.instance.sendCallForwardingInfo(callForwardingInfo)
                                        }
                                    }
                                } catch (e: Exception) {
                                    Logger.error(TAG, "Exception: " + e)
                                }
                            }
                        } else if ("onError" == methodName) {
                            // Errors are logged only; the stored forwarding status is left as it
                            // was.
                            Logger.error(TAG, "onError: ")
                            if (args != null && args.isNotEmpty()) {
                                val arg0 = args[0]
                                Logger.error(TAG, "onError: $arg0")
                            }
                        }
                        // The handler returns null for every method, which suits the callback's
                        // methods since their results are not used.
                        null
                    }
                    // The proxy is built in the service's class loader and implements the callback
                    // interface loaded above, so it can be passed to the reflected method.
                    val callbackProxy = Proxy.newProxyInstance(
                        classLoader, arrayOf(callbackClass), callbackHandler
                    )

                    // Passes 0 as the int argument and a new single-thread executor, which is
                    // where the proxy's callbacks run.
                    getCallForwardingMethod.invoke(
                        context.getSystemService(TelephonyManager::class.java),
                        0,
                        Executors.newSingleThreadExecutor(),
                        callbackProxy
                    )
                } catch (e: Exception) {
                    // A missing callback class or getCallForwarding method, or a failed
                    // invocation, ends here with only a log line.
                    Logger.error(TAG, "getCallForwarding error: $e")
                }
            }
        }
    }


}
