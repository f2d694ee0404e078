/*
 * Runs as a started service that watches cellular call state, VoIP record-state broadcasts,
 * activity changes and audio mode, and starts or stops a separate monitor service through command
 * intents. Each source is wrapped in a callbackFlow and collected in a SupervisorJob scope that
 * onCreate starts and onDestroy cancels. The call-state collector and the launchCollectors
 * callbacks share workerStarted and currentVoipPackageName, and the three collectors inside
 * launchCollectors share the communicating package and the handled flag. Every listener drops its
 * events once the current user id differs from the id stored at construction in the field
 * capabilities.
 */
package com.miui.electricrisk

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import app.model.CallRecordInfo
import app.model.VoipUpdateType
import com.miui.common.utils.ReceiverUtils
import com.miui.common.utils.UserUtils
import frauddetection.DetectionRepository
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.*
import miui.process.IActivityChangeListener
import miui.yellowpage.YellowPageUtils

private const val TAG = "AiGuardDaemon"

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class AiGuardSceneService : Service() {

    // Coroutine scope tied to the Service lifecycle to manage all async commands and listeners.
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // User id at creation; a later mismatch means the user environment has changed.
    private val capabilities = UserUtils.getMyUserId()

    // Whether the worker service has been started.
    private val workerStarted = AtomicBoolean(false)

    /**
     * Set to the VoIP package when its record-state broadcast arrives and set to "" when the
     * audio-mode collector has already reported the end, so onDestroy reports an end call only
     * while a call is still open.
     */
    private var currentVoipPackageName: String? = null

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // startDaemon runs once per service instance, so each flow and listener is registered
        // once.
        startDaemon()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope runs every awaitClose block, which unregisters the receiver, the
        // activity listener, the phone listener and the mode listener.
        scope.cancel()
        Log.i(TAG, "Daemon stopped.")
        currentVoipPackageName?.takeIf { it.isNotEmpty() }?.let {
            reportEndCall(it)
        }
    }

    override fun dump(fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        // Values are read fresh on each dump, not taken from fields, so the output reflects
        // current settings.
        val currentCapabilities = AiGuardUtils.getCapabilities(this)
        writer.println("Capabilities: $currentCapabilities")

        val isAiGuardEnabled = AiGuardUtils.isAiGuardEnabled(this)
        writer.println("Function Switch ON: $isAiGuardEnabled")

        val cachedCloudSettings = AiGuardCloudController.loadCachedCloudData(this)
        writer.println("CloudSettings: $cachedCloudSettings")
    }

    /**
     * Main Entry Point for the Daemon.
     * Sets up two parallel monitoring strategies:
     * 1. Telephony Listener: detects incoming/outgoing cellular calls.
     * 2. System State & Activity Flows: detects VoIP apps (WeChat/QQ) and video/voice states.
     */
    private fun startDaemon() {
        // This local shadows the user-id field and holds capability bit flags: bit 1 enables
        // command 1 (call scenes) and bit 2 enables command 2 (video scenes), so a value of 3
        // enables both.
        val capabilities = AiGuardUtils.getCapabilities(this)

        // The infix and binds tighter than !=, so this tests (capabilities and 1) != 0.
        if (capabilities and 1 != 0) {
            // Starting at -1 means an IDLE state that arrives before any OFFHOOK never triggers a
            // stop.
            var lastState = -1

            scope.launch {
                createCallStateFlow().collect { state ->
                    val currentState = state.first
                    val currentPhoneNumber = state.second

                    // OFFHOOK covers both answered incoming calls and outgoing calls; known
                    // contacts and yellow-page numbers never start the worker.
                    if (
                        currentState == TelephonyManager.CALL_STATE_OFFHOOK
                        && currentPhoneNumber != null
                        && isUnknownNumber(currentPhoneNumber)
                        ) {
                        // Scene 2 marks a cellular call; the VoIP path uses scenes 3 and 4.
                        val intent = buildCommandIntent(1)
                            .putExtra("PHONE_SCAM_SCENE", 2)
                            .putExtra("CAPABILITIES", capabilities)
                        startForegroundService(intent)
                        workerStarted.set(true)
                        Log.i(TAG, "Phone scam detection is starting.")
                    } else if (currentState == TelephonyManager.CALL_STATE_IDLE) {
                        // A stop happens only on an OFFHOOK to IDLE transition, so RINGING to IDLE
                        // (an unanswered call) leaves the worker alone; the 500 ms delay comes
                        // before the stop.
                        if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                            delay(500L)
                            stopWorkerService()
                            workerStarted.set(false)
                        }
                    }

                    // Updated after every emission so the next IDLE can be compared with the state
                    // just before it.
                    lastState = currentState
                }
            }
        }

        // The callbacks run inside the collector coroutines, so they can suspend; each delay holds
        // up the later events of its own collector.
        launchCollectors(
            onEstablished = { packageName ->
                Log.i(TAG, "Established: $packageName.")
                val fraudDetectedInfo = CallRecordInfo(packageName, System.currentTimeMillis(), 0L, 0L, true, false)
                DetectionRepository.instance.sendVoipRecordInfo(fraudDetectedInfo)
            },
            onTopResumed = { packageName ->
                Log.i(TAG, "VoIP scam detection is starting.")
                val detectionSceneMode: Int
                val videoMode: Int
                when (packageName) {
                    "com.tencent.mobileqq" -> {
                        // Package com.tencent.mobileqq maps to scene 3 with video mode 1, and
                        // com.tencent.mm maps to scene 4 with video mode 2.
                        detectionSceneMode = 3
                        videoMode = 1
                    }
                    "com.tencent.mm" -> {
                        detectionSceneMode = 4
                        videoMode = 2
                    }
                    else -> {
                        // Any other package logs and returns from this callback without starting a
                        // worker or setting workerStarted.
                        Log.e(TAG, "Activity missing:$packageName")
                        return@launchCollectors
                    }
                }

                if (capabilities and 1 != 0) {
                    // Command 1 carries the chosen scene and the full capability flags to the
                    // monitor service.
                    val intent = buildCommandIntent(1)
                        .putExtra("PHONE_SCAM_SCENE", detectionSceneMode)
                        .putExtra("CAPABILITIES", capabilities)
                    startForegroundService(intent)
                    workerStarted.set(true)
                }

                val isVideoStream = AiGuardUtils.isUsingCamera(this@AiGuardSceneService, packageName)
                if (capabilities and 2 != 0 && isVideoStream) {
                    // A video command is sent only when bit 2 is set and the package is using the
                    // camera at that moment; both commands may be sent for one resume.
                    val videoIntent = buildCommandIntent(2)
                        .putExtra("VIDEO_SCAM_SCENE", videoMode)
                        .putExtra("CAPABILITIES", capabilities)
                    startForegroundService(videoIntent)
                    workerStarted.set(true)
                }
            },
            onPaused = { packageName ->
                if (workerStarted.get()) {
                    // Checking workerStarted skips the delay and the stop when nothing was
                    // started.
                    delay(500L)
                    stopWorkerService()
                    workerStarted.set(false)
                }
                Log.i(TAG, "Paused.")
            },
            onDisconnected = { packageName ->
                if (workerStarted.get()) {
                    // The end call is reported even when no worker was running, as long as a
                    // package was being tracked.
                    delay(500L)
                    stopWorkerService()
                    workerStarted.set(false)
                }
                Log.i(TAG, "Stopped.")
                packageName?.let { reportEndCall(it) }
            },
            onAlerted = { packageName ->
                Log.i(TAG, "Alerted. $packageName")
                if (packageName != null) {
                    // The record carries end time now and both flags true, sent as a fraud-check
                    // update for the tracked package.
                    val repository = DetectionRepository.instance
                    val fraudDetectedInfo = CallRecordInfo(packageName, 0L, System.currentTimeMillis(), 0L, true, true)
                    repository.sendVoipRecordUpdate(fraudDetectedInfo, VoipUpdateType.TYPE_CHECK_IS_FRAUD_CALL)
                }
            }
        )

        Log.i(TAG, "Daemon Started.")
    }

    /**
     * Collects activity changes, VoIP record state broadcasts and audio mode changes
     * and dispatches them to the given callbacks.
     */
    private fun launchCollectors(
        onEstablished: suspend (String) -> Unit,
        onTopResumed: suspend (String) -> Unit,
        onPaused: suspend (String) -> Unit,
        onDisconnected: suspend (String?) -> Unit,
        onAlerted: suspend (String?) -> Unit
    ) {
        // The atomic reference is shared with the audio-mode flow, which reads it to tell whether
        // the tracked package is still recording.
        val currentCommunicatingPackage = AtomicReference<String?>()
        var currentForegroundActivity: String? = null
        // Becomes true once the alert activity is seen and blocks further onTopResumed calls until
        // the audio mode returns to normal and resets it.
        var currentHandled = false

        scope.launch {
            // Each emission means the call ended: report disconnect, clear the tracked package,
            // mark currentVoipPackageName as already reported with "" and allow new resumes.
            createAudioModeFlow(currentCommunicatingPackage).collect {
                onDisconnected(currentCommunicatingPackage.get())
                currentCommunicatingPackage.set(null)
                currentVoipPackageName = ""
                currentHandled = false
            }
        }

        scope.launch {
            // The listener is registered with these package and activity lists as filters; each
            // event pairs the previous activity with the new one.
            monitorActivities(
                AiGuardConstants.getIgnoredPackages(),
                AiGuardConstants.getVideoCallActivities()
            ).collect { event ->
                val lastActivity = event.first
                val curActivity = event.second
                currentForegroundActivity = curActivity.className

                // ComponentName equality compares both package and class names.
                if (curActivity == AiGuardConstants.getAlertActivity()) {
                    onAlerted(currentCommunicatingPackage.get())
                    currentHandled = true
                }

                // Handle App Pause
                if (currentCommunicatingPackage.get() != null &&
                    AiGuardConstants.getVideoCallActivities().contains(lastActivity.className)) {
                    onPaused(currentCommunicatingPackage.get()!!)
                }

                // Handle App Resume/Top-Resumed
                if (currentCommunicatingPackage.get() != null &&
                    AiGuardConstants.getVideoCallActivities().contains(curActivity.className) &&
                    !currentHandled
                    ) {
                    onTopResumed(currentCommunicatingPackage.get()!!)
                }
            }
        }

        scope.launch {
            createForegroundPackageFlow().collect { foregroundPackage ->
                // Only interested in monitorable VoIP Apps
                if (foregroundPackage !in AiGuardConstants.getIgnoredPackages()) return@collect

                onEstablished(foregroundPackage)
                currentCommunicatingPackage.set(foregroundPackage)
                currentVoipPackageName = foregroundPackage

                // Covers a video-call activity that was already in front before the broadcast
                // arrived; on the first broadcast currentForegroundActivity may be null, and
                // contains(null) is false.
                if (AiGuardConstants.getVideoCallActivities().contains(currentForegroundActivity) && !currentHandled) {
                    onTopResumed(foregroundPackage)
                }
            }
        }
    }

    /**
     * Emits the package name carried by VoIP record state broadcasts.
     */
    private fun createForegroundPackageFlow(): Flow<String> = callbackFlow {
        // Broadcasts without a pkg extra, or those arriving after the user changed, emit nothing.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (isCapabilityChanged()) return
                intent?.getStringExtra("pkg")?.let { packageName ->
                    trySend(packageName)
                }
            }
        }

        // The receiver is registered for user handle 0 and only accepts senders holding the named
        // permission.
        ReceiverUtils.registerReceiverAsUser(
            this@AiGuardSceneService,
            receiver,
            UserUtils.getUserHandle(0),
            IntentFilter("miui.media.AUDIO_VOIP_RECORD_STATE_CHANGED_ACTION"),
            "com.miui.permission.AUDIO_VOIP_RECORD_STATE_CHANGED_ACTION",
            null,
            2
        )

        // Runs when the collecting coroutine is cancelled, so the receiver stays registered
        // exactly as long as the flow is collected.
        awaitClose {
            unregisterReceiver(receiver)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Emits the normal audio mode once the communicating package no longer records.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun createAudioModeFlow(recordingPackageReference: AtomicReference<String?>): Flow<Int> {
        val audioManager = getSystemService(AudioManager::class.java)
        return callbackFlow {
            // The listener gets the producer scope so that mode changes reported outside this
            // block can still be sent into the flow.
            val listener = SceneAudioModeListener(this@AiGuardSceneService, audioManager, recordingPackageReference, this)

            // With no flowOn here, the dispatcher is the collector's Dispatchers.Default, and the
            // listener callbacks run on it; the !! throws if the context has no dispatcher.
            val dispatcher = coroutineContext[CoroutineDispatcher]!!
            audioManager.addOnModeChangedListener(dispatcher.asExecutor(), listener)

            awaitClose {
                audioManager.removeOnModeChangedListener(listener)
            }
        }
    }

    /**
     * Monitors activities.
     * @param packages Filters activities of packages in this list.
     * @param activities Explicitly filters only these whitelist classes within [packages].
     */
    private fun monitorActivities(packages: List<String>, activities: List<String>): Flow<Pair<ComponentName, ComponentName>> = callbackFlow {
        // Both methods are looked up by reflection and invoked as static methods (null receiver);
        // a missing class or method throws inside the flow and ends its collection.
        val processManagerClass = Class.forName("miui.process.ProcessManager")
        val method = processManagerClass.getMethod(
            "registerActivityChangeListener",
            List::class.java,
            List::class.java,
            IActivityChangeListener::class.java
        )
        val callbackMethod = processManagerClass.getMethod(
            "unregisterActivityChanageListener",
            IActivityChangeListener::class.java
        )

        val listener = object : IActivityChangeListener.Stub() {
            override fun onActivityChanged(
                lastActivityComponent: ComponentName,
                curActivityComponent: ComponentName
            ) {
                // Events are dropped once the user id no longer matches the one captured at
                // construction.
                if (isCapabilityChanged()) return
                trySend(lastActivityComponent to curActivityComponent)
            }
        }

        // Registration happens after the listener exists, and awaitClose unregisters that same
        // instance.
        method.invoke(null, packages, activities, listener)

        awaitClose {
            callbackMethod.invoke(null, listener)
        }
    }.flowOn(Dispatchers.IO)

    // True when the number is neither a contact nor recognized by the yellow pages.
    private fun isUnknownNumber(phoneNumber: String): Boolean {
        // A number counts as unknown only when both the contacts lookup and the yellow-page lookup
        // fail.
        return !isInContacts(phoneNumber) && !isYellowPageRecognized(phoneNumber)
    }

    fun isInContacts(phoneNumber: String): Boolean {
        // Spaces are stripped from the stored number before comparing, and the input is used as a
        // LIKE pattern without wildcards, so a stored "555 0100" matches "5550100", but any other
        // formatting difference fails.
        val phones = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            "replace(data1,' ','') LIKE ?",
            arrayOf(phoneNumber),
            null
        )
        // use closes the cursor; a null cursor or an empty result falls through to false.
        phones?.use { cursor ->
            if (cursor.moveToNext()) return true
        }
        Log.i(TAG, "isInContacts: false")
        return false
    }

    fun isYellowPageRecognized(phoneNumber: String): Boolean {
        // Any non-null phone info counts as recognized, whatever it contains.
        val phoneInfo = YellowPageUtils.getPhoneInfo(this, phoneNumber, true)
        val isYpRecognized = phoneInfo != null
        Log.i(TAG, "isYellowPageRecognized: $isYpRecognized")
        return isYpRecognized
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun createCallStateFlow(): Flow<Pair<Int, String?>> {
        val telephonyManager = getSystemService(TelephonyManager::class.java)

        return callbackFlow {
            // flowOn(Dispatchers.IO) makes this the IO dispatcher, so onCallStateChanged runs on
            // IO threads.
            val dispatcher = coroutineContext[CoroutineDispatcher]!!
            val phoneStateListener = object : PhoneStateListener(dispatcher.asExecutor()) {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    // trySend never suspends; if the channel buffer is full, the state change is
                    // lost.
                    if (isCapabilityChanged()) return
                    trySend(state to phoneNumber)
                }
            }

            @Suppress("DEPRECATION")
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

            awaitClose {
                // Listening with LISTEN_NONE detaches the listener when collection stops.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
        }.flowOn(Dispatchers.IO)
    }

    private fun isCapabilityChanged(): Boolean {
        // Compares the current user id with the id stored at construction; a mismatch silences
        // every listener that checks this.
        return UserUtils.getCurrentUserId() != capabilities
    }

    fun reportEndCall(packageName: String) {
        // The end record carries end time now with both flags false and is sent as an end-call
        // update.
        val fraudDetectedInfo = CallRecordInfo(packageName, 0L, System.currentTimeMillis(), 0L, false, false)
        DetectionRepository.instance.sendVoipRecordUpdate(fraudDetectedInfo, VoipUpdateType.TYPE_END_CALL)
    }

    private fun stopWorkerService() {
        // Stopping uses the same component that buildCommandIntent targets, so it stops whichever
        // command is running.
        stopService(Intent().setComponent(AiGuardConstants.getMonitorService()))
        Log.i(TAG, "shutdownWorkerServiceNow")
    }

    private fun buildCommandIntent(commandType: Int): Intent {
        // Every command goes to the same monitor component; COMMAND 1 starts call detection and 2
        // starts video detection.
        return Intent()
            .setComponent(AiGuardConstants.getMonitorService())
            .putExtra("COMMAND", commandType)
    }

    companion object {
        /** An audio mode change seen by the scene's audio-mode flow ([createAudioModeFlow]). */
        @JvmStatic
        fun onModeChanged(
            service: AiGuardSceneService,
            audioManager: AudioManager,
            recordingPackageReference: AtomicReference<String?>,
            producer: ProducerScope<Int>,
            mode: Int
        ) {
            // Mode changes after a user switch are ignored, like the other listener events.
            if (service.isCapabilityChanged()) return

            val activeRecordingInfoList = audioManager.activeRecordingConfigurations
            val activePackageList = activeRecordingInfoList.map { it.clientPackageName }
            // Emits only on MODE_NORMAL when the tracked package is not among active recorders;
            // for example, mode normal with tracked "x" and active ["x"] emits nothing, while a
            // null tracked package always emits.
            if (mode == AudioManager.MODE_NORMAL && !activePackageList.contains(recordingPackageReference.get())) {
                producer.trySend(mode)
            }
        }
    }
}
