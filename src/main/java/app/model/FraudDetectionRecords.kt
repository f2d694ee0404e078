/*
 * Plain data classes, one for each kind of stored event, each mapped onto one of two interfaces.
 * DurationRecord covers point-in-time events and exposes a start time, while
 * TimestampedFraudRecord covers sessions and exposes a start, an end and a length. Point events
 * that can be seen again carry a mutable time with a setter. The enums give the integer codes that
 * searches and updates pass along.
 */
package app.model

/*
 * Rows of the fraud-detection database (frauddetection.DetectionRepository), one class per table,
 * with the search types and the result callback its searches use.
 */

data class AirplaneModeInfo(val isAirplaneModeOn: Boolean, var changeTime: Long) : DurationRecord {
    override fun startTime(): Long = changeTime

    /**
     * changeTime is a constructor property, so it counts in equals and hashCode, and updating it
     * makes the record unequal to a copy taken before.
     */
    fun setUpdateTime(time: Long) {
        changeTime = time
    }
}

data class CallForwardingInfo(val reason: Int, val enabled: Int, var timestamp: Long) : DurationRecord {
    override fun startTime(): Long = timestamp

    fun setUpdateTime(time: Long) {
        timestamp = time
    }

    /** Same forwarding state, whatever the time it was seen. */
    fun isSame(other: CallForwardingInfo?): Boolean = other != null && reason == other.reason && enabled == other.enabled
}

data class CallRecordInfo(
    val pkgName: String,
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val isActive: Boolean,
    val isFraudCall: Boolean
) : TimestampedFraudRecord {
    override fun recordStart(): Long = startTime
    override fun recordEnd(): Long = endTime
    /**
     * timestamp returns the session's length, not a moment in time.
     */
    override fun timestamp(): Long = duration
}

data class FraudUrlInfo(val accessTime: Long, val urlType: Int) : DurationRecord {
    override fun startTime(): Long = accessTime
}

data class InstallAppInfo(
    val packageName: String,
    val appName: String,
    val versionCode: Int,
    val md5: String,
    val installFinishTime: Long,
    val appTagId: Long,
    val securityTagId: Int,
    val source: String
) : DurationRecord {
    override fun startTime(): Long = installFinishTime
}

data class ScreenShareInfo(
    val packageName: String,
    val startTime: Long,
    val endTime: Long,
    val isActive: Boolean,
    val duration: Long
) : TimestampedFraudRecord {
    override fun recordStart(): Long = startTime
    override fun recordEnd(): Long = endTime
    override fun timestamp(): Long = duration
}

data class ScreenshotInfo(var time: Long) : DurationRecord {
    override fun startTime(): Long = time

    fun setUpdateTime(updateTime: Long) {
        time = updateTime
    }
}

data class SimCardFraudInfo(
    val number: String,
    val timeStart: Long,
    val timeEnd: Long,
    val province: String,
    val isp: String,
    val isChineseNumber: Boolean,
    val isVirtualOperator: Boolean,
    val isActive: Boolean,
    val duration: Long,
    val isFraudCall: Boolean
) : TimestampedFraudRecord {
    override fun recordStart(): Long = timeStart
    override fun recordEnd(): Long = timeEnd
    override fun timestamp(): Long = duration
}

/** A row that the past-behaviour checks (app.fraud.PastFraudUtil) weigh against time windows. */
interface FraudRecord

/** An event at one moment: its age is measured from startTime. */
interface DurationRecord : FraudRecord {
    fun startTime(): Long
}

/** A session with a start, an end (0 while open) and a length (timestamp). */
interface TimestampedFraudRecord : FraudRecord {
    fun recordStart(): Long
    fun recordEnd(): Long
    fun timestamp(): Long
}

/** The kind of behaviour a past-behaviour check looks at. */
enum class CheckType {
    /**
     * These are enum constants, separate from the data classes of the same names above;
     * CheckType.ScreenshotInfo and the class ScreenshotInfo are different things.
     */
    ScreenshotInfo, ScreenShareInfo, CallForwardingInfo, AirplaneModeInfo, SimCardFraudInfo, SimCardInfo,
    OverseasCallInfo, VirtualOperatorCallInfo, VoipRecordInfo, FraudUrlInfo, AppInfo
}

/** Receives a search result on the main thread. */
interface CallBack<in T> {
    /**
     * The in variance lets a CallBack<Any> stand in wherever a callback for a narrower result type
     * is expected.
     */
    fun onSuccess(result: T)
}

/** Which fraud_phone rows a SIM-call search returns. */
enum class CallSearchType(val type: Int) {
    /**
     * Searches carry the explicit int, which matches the ordinal here but is set by hand, so
     * reordering the entries leaves the codes unchanged.
     */
    TYPE_ALL_CALL(0), TYPE_FRAUD_CALL(1), TYPE_OVERSEAS_CALL(2), TYPE_VIRTUAL_OPERATOR_CALL(3)
}

/** Which voip_record rows a VoIP search returns. */
enum class FraudCallType(val type: Int) {
    TYPE_ALL_CALL(0), TYPE_FRAUD_CALL(1)
}

/** What ends or marks an active VoIP record. */
enum class VoipUpdateType(val type: Int) {
    TYPE_CHECK_IS_FRAUD_CALL(0), TYPE_END_CALL(1)
}
