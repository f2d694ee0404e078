/*
 * Keeps one geofence per address task on the Polaris geofence service and moves fences still held
 * by IZat over to it. startGeofence connects both services in background coroutines. Once Polaris
 * answers and the saved version passes checkStoredVersion, the geofence service is fetched, this
 * app's receiver is registered and queued work is replayed. Until then, addAddressTask queues
 * items and deleteGeofence queues ids. On the first add, the tracked ids are seeded from the
 * fences already on Polaris, fences of deleted tasks are removed and IZat fences are migrated. The
 * companion resolves Polaris support and version once per process.
 */
package com.miui.autotask.common

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import autotask.AutoTaskConditionMonitor as AutoTaskManager
import com.miui.autotask.taskitem.AddressTaskItem
import com.miui.common.AppContextHolder
import com.miui.common.utils.UserUtils
import com.miui.securitycenter.Application
import com.xiaomi.gnss.polaris.geofence.MiGeofence
import com.xiaomi.gnss.polaris.sdk.PolarisManager
import com.xiaomi.gnss.polaris.sdk.exception.PolarisException
import com.xiaomi.gnss.polaris.sdk.geofence.PolarisGeofenceService
import izat.IzatManager
import izat.IzatGeofenceClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressGeofenceManager {
    /**
     * Not de-duplicated: an item queued twice is still added once, because addAddressGeofence
     * skips an id that is already tracked.
     */
    private val pendingAddressTasks = mutableListOf<AddressTaskItem>()
    /**
     * Ids whose delete was requested while the service was disconnected. flushPending deletes them
     * once it connects.
     */
    private val pendingRemoveIds = mutableListOf<String>()
    /**
     * Fence objects by id, needed because deleteGeofence takes the fence itself rather than its
     * id.
     */
    private val geofences = mutableMapOf<String, MiGeofence>()
    /**
     * null until the first addAddressGeofence. That null is what triggers the one-time seeding
     * from Polaris and IZat.
     */
    private var geofenceIds: MutableSet<String>? = null
    /**
     * Lazy, so PolarisManager.getInstance runs only when a Polaris call first needs it.
     */
    private val polarisManager: PolarisManager by lazy { createPolarisManagerFromContext() }
    /**
     * null when IZat could not be created. Every use goes through ?., so the IZat steps are then
     * skipped.
     */
    private val izatTask by lazy { createIzatManager() }
    /**
     * null until connectIzat's coroutine succeeds. While it is null, disconnectServices and
     * syncIzatGeofences do nothing with IZat.
     */
    private var geofenceClient: IzatGeofenceClient? = null
    /**
     * Non-null means Polaris is connected and has passed the version check. addAddressTask and
     * deleteGeofence then call it directly instead of queuing.
     */
    private var geofenceService: PolarisGeofenceService? = null
    private val prefs by lazy {
        createAutoTaskPrefsFromContext()
    }

    companion object PolarisSupport {
        /**
         * Tri-state: null is unresolved, true is usable and false is too old. Only
         * initPolarisVersionSupport sets it, directly or from its coroutine.
         */
        private var polarisVersionSupported: Boolean? = null
        private val polarisManagerLazy = lazy { createPolarisManager() }
        private val prefsLazy = lazy { createAutoTaskPrefs() }
        /**
         * Lazy, so the Polaris support query runs once per process, on the first hasPolaris call.
         */
        private val geofenceSupportedLazy = lazy { checkGeofenceSupported() }

        private fun hasPolaris(): Boolean {
            return geofenceSupportedLazy.value
        }

        private fun isPolarisVersionSupported(): Boolean {
            // Both parts must hold. A null flag counts as unsupported, so geofencing reads as
            // unavailable until the version is resolved.
            return hasPolaris() && polarisVersionSupported == true
        }

        private fun isIzatSupported(): Boolean {
            return IzatManager.isSupported()
        }

        /**
         * User 0 always passes. Any other user passes only if a version was saved earlier and is
         * at least the minimum; with no saved version the result is false.
         */
        fun checkStoredVersion(userMode: Int): Boolean {
            if (userMode != 0) {
                val stored = getPrefs().getString("PolarisVersion", null) ?: return false
                // Versions compare as plain strings, so this relies on the fixed-width date
                // layout: "PolarisService-2024.11.01.0" sorts after the minimum, and
                // "PolarisService-2024.09.30.0" sorts before it.
                return stored >= requiredMinVersion
            }
            return true
        }

        fun extractTaskId(geofenceId: String): String? {
            val prefix = "auto_task_"
            // For example, "auto_task_abc" gives "abc"; any other id gives null.
            if (!geofenceId.startsWith(prefix)) return null
            return geofenceId.substring(prefix.length)
        }

        /**
         * Resolves the companion flag that isGeofenceAvailable and startGeofence read.
         */
        fun initPolarisVersionSupport() {
            // A null flag means support is still unresolved. Once the flag is set, later calls
            // return at once.
            if (!hasPolaris() || polarisVersionSupported != null) {
                return
            }
            val userMode = UserUtils.getCurrentUserId()
            // User 0 needs no connection and no prefs read.
            if (userMode == 0) {
                polarisVersionSupported = true
                return
            }
            val storedVersion = getPrefs().getString("PolarisVersion", null)
            Log.d("GeofenceManager", "local polaris version:$storedVersion")
            if (storedVersion != null) {
                // A saved version resolves the flag without reconnecting. For example, a stored
                // "PolarisService-2024.10.25.0" equals the minimum and gives true.
                polarisVersionSupported = storedVersion >= requiredMinVersion
                return
            }
            // The version is fetched in the background, so the flag stays null when this returns.
            // If the connection fails, the flag stays null and the next call tries again.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    getPolarisManager().connectPolarisServiceSync()
                    getPrefs().edit().putString("PolarisVersion", getPolarisManager().polarisServerVersion).apply()
                    Log.i("GeofenceManager", "get polaris service version = ${getPolarisManager().polarisServerVersion}")
                    // The fetched version is written before this check because the check reads it
                    // back from prefs.
                    polarisVersionSupported = checkStoredVersion(userMode)
                } catch (e: Exception) {
                    Log.e("GeofenceManager", "get version error, polaris service connect error!", e)
                }
            }
        }

        /**
         * Answers from cached state only and never connects. On a Polaris device it therefore
         * reads false until the version is resolved, and IZat support is not consulted there.
         */
        fun isGeofenceAvailable(): Boolean {
            Log.d("GeofenceManager", "hasPolaris:${hasPolaris()},isPolarisVersionSupport:${isPolarisVersionSupported()}, IZAT_support:${isIzatSupported()}")
            if (hasPolaris()) {
                return isPolarisVersionSupported()
            } else {
                return isIzatSupported()
            }
        }

        private fun getPrefs(): SharedPreferences = prefsLazy.value
        private fun getPolarisManager(): PolarisManager = polarisManagerLazy.value

        private const val requiredMinVersion = "PolarisService-2024.10.25.0"

        // Geofence ids are the task uuid with this prefix
        private const val ID_PREFIX = "auto_task_"

        private fun createIzatManager(): IzatManager? {
            return try {
                // Construction errors are caught, so a device without IZat yields null instead of
                // failing the lazy property.
                IzatManager.getInstance(Application.getInstance())
            } catch (e: Exception) {
                Log.e("GeofenceManager", "init izat manager error", e)
                null
            }
        }

        private fun createPolarisManager(): PolarisManager =
            PolarisManager.getInstance(AppContextHolder.getContext())

        private fun createPolarisManagerFromContext(): PolarisManager =
            PolarisManager.getInstance(AppContextHolder.getContext())

        private fun createAutoTaskPrefs(): SharedPreferences =
            AppContextHolder.getContext().getSharedPreferences("autoTaskSp", Context.MODE_PRIVATE)

        private fun createAutoTaskPrefsFromContext(): SharedPreferences =
            AppContextHolder.getContext().getSharedPreferences("autoTaskSp", Context.MODE_PRIVATE)

        private fun checkGeofenceSupported(): Boolean {
            val manager = getPolarisManager()
            // Both the core service and its geofence sub-service must report support.
            return manager.isPolarisSupport &&
                    manager.isSubServiceSupport(PolarisManager.ServiceType.Geofence)
        }
    }

    fun startGeofence(active: Boolean) {
        if (!active) {
            Log.d("GeofenceManager", "no task active")
            return
        }
        
        // Setup is skipped only once the companion's support flag is resolved to false.
        if (polarisVersionSupported != false) {
            Log.d("GeofenceManager", "startGeofence")
            // Both calls return at once. The connecting itself runs in coroutines, so the caller
            // is not blocked.
            connectPolaris()
            connectIzat()
        }
    }

    fun addAddressTask(item: AddressTaskItem) {
        // Without Polaris the item is dropped: it is neither added nor queued.
        if (!hasPolaris()) return
        if (geofenceService != null) {
            addAddressGeofence(item)
        } else {
            // Tasks queue until the Polaris geofence service is connected and are replayed by
            // flushPending.
            pendingAddressTasks.add(item)
        }
    }

    fun removeAddressGeofence(uuid: String) {
        // Fence ids are the task uuid with the "auto_task_" prefix, matching addAddressGeofence.
        val geofenceId = "$ID_PREFIX$uuid"
        // If the service is not connected, deleteGeofence queues the id instead of deleting.
        geofences[geofenceId]?.let { deleteGeofence(it) }
        // A queued id keeps its fence in the map so flushPending can still delete it later.
        // Otherwise the entry goes now.
        if (!pendingRemoveIds.contains(geofenceId)) geofences.remove(geofenceId)
        // Untracking the id lets a later addAddressTask for the same uuid add the fence again.
        geofenceIds?.remove(geofenceId)
    }

    fun disconnectServices() {
        // IZat disconnects only when both the task and a connected client exist.
        izatTask?.let { task ->
            geofenceClient?.let { client ->
                try {
                    task.disconnectGeofenceService(client)
                } catch (e: Exception) {
                    Log.e("GeofenceManager", "disconnect izat service error", e)
                }
            }
        }
        try {
            // Only a PolarisException is caught here; any other error from unregistering
            // propagates.
            geofenceService?.unregisterComponent()
        } catch (e: PolarisException) {
            Log.e("GeofenceManager", "unregisterComponent error", e)
        }
    }

    private fun addAddressGeofence(addressTaskItem: AddressTaskItem) {
        // The first add seeds the known ids from Polaris and moves IZat fences over, so ids
        // already on the service are not added twice.
        if (geofenceIds == null) {
            // The set is assigned before seeding because loadPolarisGeofences and addGeofence add
            // to it through ?., which does nothing on null.
            geofenceIds = mutableSetOf()
            loadPolarisGeofences()
            syncIzatGeofences()
        }
        // For example, a task with uuid "abc" maps to fence id "auto_task_abc".
        val geofenceId = "$ID_PREFIX${addressTaskItem.getUuid()}"
        // One geofence per task uuid; repeated adds for the same task do nothing.
        if (geofenceIds?.contains(geofenceId) == true) return
        if (hasPolaris()) {
            addGeofence(geofenceId, addressTaskItem.getLatitude(), addressTaskItem.getLongitude())
        }
    }

    private fun loadPolarisGeofences() {
        val existingGeofences = mutableListOf<MiGeofence>()
        try {
            // A null service and a null list both fall through to the elvis log, leaving the list
            // empty.
            geofenceService?.listGeofence()?.let { list ->
                Log.d("GeofenceManager", "init polars geofence size = ${list.size}")
                existingGeofences.addAll(list)
            } ?: Log.d("GeofenceManager", "polaris service is empty or geofenceList is empty")
        } catch (e: Exception) {
            // A listing error leaves the list empty, so nothing is tracked or deleted, and later
            // adds reach the service as new fences.
            Log.e("GeofenceManager", "init polars error!", e)
        }

        // Ids without the prefix belong to no task. They are kept on the service but not tracked
        // here.
        val invalidGeofences = existingGeofences.filter { geofence ->
            val taskId = extractTaskId(geofence.id) ?: return@filter false
            // A prefixed fence whose task no longer exists is deleted. Only fences whose task
            // still exists are tracked.
            val isValid = AutoTaskManager.getInstance().getAddressTask(taskId) != null
            // For example, fence "auto_task_abc" is tracked when getAddressTask("abc") finds a
            // task, and is marked for deletion otherwise.
            if (isValid) {
                geofenceIds?.add(geofence.id)
                geofences[geofence.id] = geofence
            }
            // The filter yields the fences to delete, so the condition is negated.
            !isValid
        }

        Log.d("GeofenceManager", "failed geofence size = ${invalidGeofences.size}")
        invalidGeofences.forEach { geofence ->
            deleteGeofence(geofence)
        }
    }

    // Moves the geofences still registered with IZat over to Polaris
    private fun syncIzatGeofences() {
        val izatGeofences = try {
            geofenceClient?.geofences().also {
                Log.d("GeofenceManager", "izat geofence size = ${it?.size ?: 0}")
            }
        } catch (e: Exception) {
            Log.e("GeofenceManager", "init izat service error", e)
            null
        }
        // With no IZat fences, whether the map is empty or unreadable, the isIzatEmpty flag stays
        // unset and connectIzat keeps connecting on later starts.
        if (izatGeofences != null && izatGeofences.isNotEmpty()) {
            // The key's context follows the "auto_task_" prefix in the new Polaris id, and the
            // value supplies the coordinates.
            izatGeofences.forEach { (key, value) ->
                val id = "${ID_PREFIX}${key.context}"
                // Each fence is removed from IZat before its Polaris copy is added.
                geofenceClient?.removeGeofence(key)
                addGeofence(id, value.latitude(), value.longitude())
            }
            // Set only after a non-empty migration, so connectIzat skips IZat from then on.
            prefs.edit().putBoolean("isIzatEmpty", true).apply()
        }
    }

    private fun connectPolaris(context: CoroutineDispatcher = Dispatchers.Default) {
        Log.d("GeofenceManager", "hasPolaris:${hasPolaris()}")
        if (!hasPolaris()) return

        // The version is saved before the check below because the check reads it from prefs. If
        // the connection fails, an older saved version can still let the service be used.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                polarisManager.connectPolarisServiceSync()
                Log.i("GeofenceManager", "save polaris service version = ${polarisManager.polarisServerVersion}")
                prefs.edit().putString("PolarisVersion", polarisManager.polarisServerVersion).apply()
            } catch (e: Exception) {
                Log.e("GeofenceManager", "polaris service connect error!", e)
            }

            // Gated on the saved version rather than the companion flag, so this proceeds even
            // before initPolarisVersionSupport has resolved.
            if (checkStoredVersion(UserUtils.getCurrentUserId())) {
                // The geofence service is fetched and its component registered on the given
                // dispatcher, Default unless a caller passes another.
                withContext(context) {
                    try {
                        Log.d("GeofenceManager", "init polaris service")
                        // If the sub-service is not a PolarisGeofenceService, the cast throws and
                        // the catch below leaves geofenceService unassigned, so tasks keep
                        // queuing.
                        geofenceService = polarisManager.getSubService(PolarisManager.ServiceType.Geofence) as PolarisGeofenceService
                        // The service is assigned before registering and flushing because both
                        // read geofenceService.
                        registerGeofenceComponent()
                        // Flushing comes last, so queued adds reach a service that already has
                        // this app's receiver registered.
                        flushPending()
                    } catch (e: Exception) {
                        Log.e("GeofenceManager", "connect Geofence Service fail", e)
                    }
                }
            }
        }
    }

    private fun registerGeofenceComponent() {
        val componentName = ComponentName(
            AppContextHolder.getContext().packageName,
            PolarisGeofenceReceiver::class.java.name
        )
        val registeredComponent = try {
            // A match needs both the package and the class name to equal this app's
            // PolarisGeofenceReceiver.
            geofenceService?.component?.takeIf {
                it.packageName == componentName.packageName &&
                        it.className == componentName.className
            }
        } catch (e: PolarisException) {
            Log.e("GeofenceManager", "get service componentName error", e)
            null
        }
        // Registers only when the service has no component or a different one. If reading the
        // component throws, this also falls through and registers.
        if (registeredComponent == null) {
            // Copied to a local so that the null check and the call see the same value.
            val service = geofenceService
            if (service != null) {
                // registerComponent is outside any try here. A PolarisException reaches
                // connectPolaris's catch and skips flushPending.
                service.registerComponent(componentName)
            } else {
                Log.d("GeofenceManager", "Polaris service is empty,can not set component!")
            }
        }
    }

    private fun connectIzat() {
        // This flag is set by syncIzatGeofences after it has moved fences to Polaris.
        if (prefs.getBoolean("isIzatEmpty", false)) {
            Log.i("GeofenceManager", "IZat is empty!")
            return
        }
        if (!isIzatSupported()) {
            Log.e("GeofenceManager", "izat no support")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Connects in the background. Until this assigns a client, syncIzatGeofences finds
                // none and moves nothing.
                geofenceClient = izatTask?.connectGeofenceService()
            } catch (e: Exception) {
                Log.e("GeofenceManager", "connect izat Geofence Service fail", e)
            }
        }
    }

    private fun addGeofence(id: String, latitude: Double, longitude: Double) {
        // Every fence gets the same radius and settings; only the id and the centre differ per
        // task.
        val geofence = MiGeofence().apply {
            this.id = id
            this.latitude = latitude
            this.longitude = longitude
            radius = 500
            transitionType = 3
            confidence = 3
        }
        try {
            // With no service connected the add does nothing, and the result logs as null.
            val result = geofenceService?.addGeofence(geofence, 0)
            Log.i("GeofenceManager", "add geofence result:$result")
        } catch (e: PolarisException) {
            Log.e("GeofenceManager", "polaris add GeofenceError:", e)
        }
        // The id is tracked even if the service is null or the add threw, so later adds for the
        // same id are skipped.
        geofenceIds?.add(id)
        geofences[id] = geofence
    }

    private fun deleteGeofence(geofence: MiGeofence) {
        // let yields null only when the service is missing, so only then is the id queued. A
        // connected service that throws is logged, not queued.
        geofenceService?.let { service ->
            try {
                service.deleteGeofence(geofence)
                Log.i("GeofenceManager", "remove id:${geofence.id}")
            } catch (e: Exception) {
                Log.e("GeofenceManager", "polaris delete geofence error", e)
            }
        } ?: pendingRemoveIds.add(geofence.id)
    }

    private fun flushPending() {
        if (pendingAddressTasks.isNotEmpty()) {
            // Queued adds run before queued removals, so a task added and then removed before the
            // service connected ends up removed.
            pendingAddressTasks.forEach { task ->
                addAddressGeofence(task)
            }
            pendingAddressTasks.clear()
        }

        if (pendingRemoveIds.isNotEmpty()) {
            // The service is connected by now, so deleteGeofence deletes directly and never queues
            // into the list being walked. An id with no stored fence is simply dropped.
            pendingRemoveIds.forEach { id ->
                geofences.remove(id)?.let { deleteGeofence(it) }
                geofenceIds?.remove(id)
            }
            pendingRemoveIds.clear()
        }
    }
}
