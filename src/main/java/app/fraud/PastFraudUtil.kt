/*
 * Checks whether past records of several kinds (VoIP calls, fraud links, installed apps, airplane
 * mode, call forwarding, screen sharing, screenshots and SIM card calls) fall within chosen
 * look-back windows, and gives a per-kind fallback code when none does. Each public fetch function
 * switches to Dispatchers.IO and calls a private query function. That function suspends on a
 * DetectionRepository request and hands a callback object the continuation. When the repository
 * calls onSuccess with a record list, the callback scores it with checkPastOccurrence (one code
 * per long-window index) or checkDurationOccurrence (a nested map per long-window and short-window
 * index) and resumes with that map. Windows come from the two enums by ordinal, and every code
 * comes from getFraudResultType.
 */
package app.fraud

import android.telephony.TelephonyManager
import app.model.AirplaneModeInfo
import app.model.CallBack
import app.model.CallForwardingInfo
import app.model.CallRecordInfo
import app.model.CallSearchType
import app.model.CheckType
import app.model.DurationRecord
import app.model.FraudCallType
import app.model.FraudRecord
import app.model.FraudUrlInfo
import app.model.InstallAppInfo
import app.model.ScreenShareInfo
import app.model.ScreenshotInfo
import app.model.TimestampedFraudRecord
import app.fraud.InstallTagClassifier.RiskLevel
import frauddetection.DetectionRepository
import logging.Logger
import com.miui.common.AppContextHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import miui.os.Build
import miui.yellowpage.YellowPageUtils
import kotlin.coroutines.resume

/**
 * Has no instance members: every function lives in the companion object and the two nested enums
 * define the time windows, so callers reach them through the class name without an instance.
 */
abstract class PastFraudUtil {

    /**
     * Holds no fields; each call builds its result only from its arguments, the current time and
     * device checks, so concurrent fetches share no state.
     */
    companion object {
        /**
         * Resumes its continuation with checkDurationOccurrence results scored as
         * CheckType.ScreenShareInfo, so an unmatched short window gets the screen share fallback
         * from getFraudResultType.
         */
        private class ScreenShareDurationCallback(
            private val ids: IntArray?,
            private val durationIds: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                // The safe cast only checks that the result is a List, since generic element types
                // are erased at runtime; elements are tested with is-checks later, during scoring.
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(
                        checkDurationOccurrence(
                            it,
                            CheckType.ScreenShareInfo,
                            ids,
                            durationIds
                        )
                    )
                }
            }
        }

        /**
         * Scores SIM card records against long windows only, as CheckType.SimCardFraudInfo, whose
         * fallback depends on voice capability and the yellow page setting.
         */
        private class SimCardFraudCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.SimCardFraudInfo, ids))
                }
            }
        }

        /**
         * Unlike the other callbacks, the CheckType comes from the caller, so one SIM card query
         * can be scored under whichever type is passed, which selects the fallback branch in
         * getFraudResultType.
         */
        private class TypedDurationCallback(
            private val type: CheckType,
            private val ids: IntArray?,
            private val durationIds: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkDurationOccurrence(it, type, ids, durationIds))
                }
            }
        }

        /**
         * Scores VoIP records per long and short window as CheckType.VoipRecordInfo, whose
         * fallback depends on AiGuardHelper support and enablement.
         */
        private class VoipDurationCallback(
            private val ids: IntArray?,
            private val durationIds: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(
                        checkDurationOccurrence(
                            it,
                            CheckType.VoipRecordInfo,
                            ids,
                            durationIds
                        )
                    )
                }
            }
        }

        /**
         * Scores fraud link records per long window; as CheckType.FraudUrlInfo an unmatched window
         * gets 0 or 3 depending on PlatformSignatureChecker.supportsFraudUrlTransfer.
         */
        private class FraudUrlCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.FraudUrlInfo, ids))
                }
            }
        }

        /**
         * Splits installed apps by securityTagId into six buckets and scores each bucket
         * separately, so the result maps a RiskLevel code to a per-window map instead of being one
         * per-window map.
         */
        private class AppCategoryCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val records = result as? List<InstallAppInfo>
                records?.let {
                    val financialApps = mutableListOf<InstallAppInfo>()
                    val loanApps = mutableListOf<InstallAppInfo>()
                    val conferenceApps = mutableListOf<InstallAppInfo>()
                    val riskApps = mutableListOf<InstallAppInfo>()
                    val suspiciousApps = mutableListOf<InstallAppInfo>()
                    val unknownApps = mutableListOf<InstallAppInfo>()

                    for (app in it) {
                        // Apps whose tag matches none of the six codes are dropped and affect no
                        // bucket.
                        when (app.securityTagId) {
                            RiskLevel.FINANCIAL.code -> financialApps.add(app)
                            RiskLevel.LOAN.code -> loanApps.add(app)
                            RiskLevel.CONFERENCE.code -> conferenceApps.add(app)
                            RiskLevel.RISK.code -> riskApps.add(app)
                            RiskLevel.SUSPICIOUS.code -> suspiciousApps.add(app)
                            RiskLevel.INDISTINGUISHABLE.code -> unknownApps.add(app)
                        }
                    }

                    // All six codes get an entry even when a bucket is empty; an empty bucket
                    // gives each valid window index the CheckType.AppInfo fallback.
                    val result = mutableMapOf<Int, Map<*, *>>(
                        RiskLevel.FINANCIAL.code to checkPastOccurrence(
                            financialApps,
                            CheckType.AppInfo,
                            ids
                        ),
                        RiskLevel.LOAN.code to checkPastOccurrence(
                            loanApps,
                            CheckType.AppInfo,
                            ids
                        ),
                        RiskLevel.CONFERENCE.code to checkPastOccurrence(
                            conferenceApps,
                            CheckType.AppInfo,
                            ids
                        ),
                        RiskLevel.RISK.code to checkPastOccurrence(
                            riskApps,
                            CheckType.AppInfo,
                            ids
                        ),
                        RiskLevel.SUSPICIOUS.code to checkPastOccurrence(
                            suspiciousApps,
                            CheckType.AppInfo,
                            ids
                        ),
                        RiskLevel.INDISTINGUISHABLE.code to checkPastOccurrence(
                            unknownApps,
                            CheckType.AppInfo,
                            ids
                        )
                    )
                    continuation.resume(result)
                }
            }
        }

        /**
         * Scores airplane mode records per long window; as CheckType.AirplaneModeInfo an unmatched
         * window gets 0, or 3 on an international build.
         */
        private class AirplaneModeCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.AirplaneModeInfo, ids))
                }
            }
        }

        /**
         * Scores call forwarding records per long window; the unmatched fallback depends on the
         * app context, voice capability and PlatformSignatureChecker.isMiuiRom.
         */
        private class CallForwardingCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.CallForwardingInfo, ids))
                }
            }
        }

        /**
         * Uses the same repository request as ScreenShareDurationCallback but scores against long
         * windows only, giving one code per window index.
         */
        private class ScreenShareCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.ScreenShareInfo, ids))
                }
            }
        }

        /**
         * Scores screenshot records per long window; unmatched windows get 0, or 3 on an
         * international build.
         */
        private class ScreenshotCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.ScreenshotInfo, ids))
                }
            }
        }

        /**
         * Scores the records returned for FraudCallType.TYPE_FRAUD_CALL against long windows only.
         */
        private class VoipFraudCallback(
            private val ids: IntArray?,
            private val continuation: CancellableContinuation<Map<*, *>>
        ) : CallBack<Any?> {
            override fun onSuccess(result: Any?) {
                val records = result as? List<FraudRecord>
                records?.let {
                    continuation.resume(checkPastOccurrence(it, CheckType.VoipRecordInfo, ids))
                }
            }
        }

        /**
         * Turns the callback-based repository request into a suspending call: the coroutine stays
         * suspended until the callback resumes it with the scored map.
         */
        private suspend fun queryScreenShareDurations(
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = suspendCancellableCoroutine { continuation ->
            DetectionRepository.instance.requestSearchScreenShares(
                ScreenShareDurationCallback(ids, durationIds, continuation)
            )
        }

        /**
         * simCardType goes to the repository as the search filter and type goes to the callback as
         * the scoring CheckType; the two arguments are independent.
         */
        private suspend fun querySimCardCallDurations(
            simCardType: CallSearchType,
            type: CheckType,
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = suspendCancellableCoroutine { continuation ->
            DetectionRepository.instance.requestSearchSimCardFrauds(
                TypedDurationCallback(type, ids, durationIds, continuation),
                simCardType
            )
        }

        /**
         * fraudCallType selects which VoIP records the repository returns, while scoring always
         * uses CheckType.VoipRecordInfo.
         */
        private suspend fun queryVoipDurations(
            fraudCallType: FraudCallType,
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = suspendCancellableCoroutine { continuation ->
            DetectionRepository.instance.requestSearchVoipRecords(
                VoipDurationCallback(ids, durationIds, continuation),
                fraudCallType
            )
        }

        /**
         * Always asks for FraudCallType.TYPE_FRAUD_CALL records and scores long windows only;
         * queryVoipDurations takes the call type as an argument.
         */
        private suspend fun queryVoipFraudRecords(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchVoipRecords(
                    VoipFraudCallback(ids, continuation),
                    FraudCallType.TYPE_FRAUD_CALL
                )
            }

        private suspend fun queryFraudUrls(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchFraudUrls(
                    FraudUrlCallback(ids, continuation)
                )
            }

        /**
         * Returns a map keyed by RiskLevel code whose values are per-window maps, one level deeper
         * than the other long-window queries.
         */
        private suspend fun queryInstalledApps(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchAppInfos(
                    AppCategoryCallback(ids, continuation)
                )
            }

        private suspend fun queryAirplaneModeRecords(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchAirplaneModes(
                    AirplaneModeCallback(ids, continuation)
                )
            }

        private suspend fun queryCallForwardingRecords(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchCallForwardings(
                    CallForwardingCallback(ids, continuation)
                )
            }

        private suspend fun queryScreenShareRecords(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchScreenShares(
                    ScreenShareCallback(ids, continuation)
                )
            }

        private suspend fun queryScreenshotRecords(ids: IntArray?): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchScreenshots(
                    ScreenshotCallback(ids, continuation)
                )
            }

        /**
         * The simCardType filter is forwarded to the repository, and scoring is fixed to
         * CheckType.SimCardFraudInfo.
         */
        private suspend fun querySimCardFraudRecords(
            simCardType: CallSearchType,
            ids: IntArray?
        ): Map<*, *> =
            suspendCancellableCoroutine { continuation ->
                DetectionRepository.instance.requestSearchSimCardFrauds(
                    SimCardFraudCallback(ids, continuation),
                    simCardType
                )
            }

        /**
         * Returns the first record, in list order, whose span overlaps the long window
         * (isWithinWindow) and whose timestamp() value lies inside the short window bounds. Only
         * TimestampedFraudRecord entries are tested and all others are skipped; an empty list or
         * no match gives null.
         */
        private fun findMatchingRecord(
            records: List<FraudRecord>,
            longTimeWindow: LongTimeWindow,
            shortTimeWindow: ShortTimeWindow,
            currentMillis: Long
        ): FraudRecord? {
            for (record in records) {
                if (record is TimestampedFraudRecord) {
                    if (!isWithinWindow(currentMillis, record, longTimeWindow)) {
                        continue
                    }

                    // timestamp() is compared directly with the short window's millisecond bounds
                    // and is not subtracted from currentMillis like the span ends; for example, a
                    // value of 120000 falls in BETWEEN_1_3_MIN (60000 to 179999).
                    val timestamp = record.timestamp()
                    if (timestamp <= shortTimeWindow.endMillis && shortTimeWindow.startMillis <= timestamp) {
                        return record
                    }
                }
            }
            return null
        }

        // True if the record's start or end lies in the window, or the record spans the whole window
        private fun isWithinWindow(
            currentMillis: Long,
            record: TimestampedFraudRecord,
            longTimeWindow: LongTimeWindow
        ): Boolean {
            // Ages are measured back from currentMillis, so sinceStart is at least sinceEnd when a
            // record starts before it ends. Example with BETWEEN_1_30_MIN (60000 to 1799999): a
            // record from 2 hours ago to 10 seconds ago gives sinceStart 7200000 and sinceEnd
            // 10000. Neither age is inside the window, but the third clause is false because the
            // record covers it, so the result is true.
            val sinceStart = currentMillis - record.recordStart()
            val sinceEnd = currentMillis - record.recordEnd()
            // Each bound test is inclusive, so an age equal to startMillis or endMillis counts as
            // inside.
            val outsideWindow =
                (sinceStart > longTimeWindow.endMillis || longTimeWindow.startMillis > sinceStart) &&
                        (sinceEnd > longTimeWindow.endMillis || longTimeWindow.startMillis > sinceEnd) &&
                        (sinceStart < longTimeWindow.endMillis || sinceEnd > longTimeWindow.startMillis)
            return !outsideWindow
        }

        /**
         * Passes a null record, so the result depends only on type and device state; this is the
         * code for a window that no record matched when the type alone decides.
         */
        fun getDefaultFraudResult(type: CheckType): Int = getFraudResultType(false, null, type)

        /**
         * Gives one code per valid long-window index: 1 when some record falls in that window, and
         * otherwise the non-occurrence code from getFraudResultType. Null ids give an empty map.
         * Example: id 1 selects BETWEEN_1_30_MIN; a DurationRecord that started 300000 ms before
         * currentMillis has age 300000, which lies inside 60000 to 1799999, so the entry is 1.
         */
        fun checkPastOccurrence(
            records: List<FraudRecord>,
            type: CheckType,
            ids: IntArray?,
            currentMillis: Long = System.currentTimeMillis()
        ): Map<Int, Int> {
            val resultMap = mutableMapOf<Int, Int>()

            ids?.let {
                try {
                    idLoop@ for (id in it) {
                        // Indexes outside 0 to 6 have no window and get no entry in the map.
                        val longTimeWindow = LongTimeWindow.fromIndex(id) ?: continue
                        // Starts at the type-only fallback, so an empty record list still yields
                        // an entry for this id.
                        var fraudRiskResult = getDefaultFraudResult(type)
                        var hasOccurred = false

                        for (record in records) {
                            // Branch order matters: a record that is both a DurationRecord and a
                            // TimestampedFraudRecord is tested only by the age of its start, not
                            // by span overlap.
                            val withinWindow = when (record) {
                                is DurationRecord -> {
                                    // Age of the record's start; the bounds are inclusive, so for
                                    // BETWEEN_30_60_MIN an age of exactly 1800000 counts.
                                    val duration = currentMillis - record.startTime()
                                    duration <= longTimeWindow.endMillis
                                            && longTimeWindow.startMillis <= duration
                                }

                                is TimestampedFraudRecord -> isWithinWindow(currentMillis, record, longTimeWindow)
                                // Any other record kind leaves this id without a result
                                else -> continue@idLoop
                            }

                            // Recomputed for each record, so when nothing matches, the stored
                            // value is the fallback for the last record checked. That can differ
                            // from the type-only fallback; for example, an InstallAppInfo tagged
                            // RISK gives 0.
                            fraudRiskResult = getFraudResultType(withinWindow, record, type)
                            if (withinWindow) {
                                hasOccurred = true
                                // Stops at the first match, so later records cannot change a 1.
                                break
                            }
                        }

                        resultMap[id] = fraudRiskResult
                        Logger.i(
                            "PastFraudUtil",
                            "checkPastBehaviorOccurrence-->  hasOccurred: $hasOccurred, fraudRiskResult: $fraudRiskResult"
                        )
                    }
                } catch (e: Exception) {
                    // The try wraps the whole id loop, so an exception keeps the entries already
                    // written and leaves the remaining ids out of the returned map.
                    Logger.e("PastFraudUtil", "checkPastBehaviorOccurrence error: ${e.message}")
                }
            }

            return resultMap
        }

        /**
         * For each valid long-window index, builds a map from short-window index to 1 when
         * findMatchingRecord finds a record for that pair, and to the type-only fallback
         * otherwise. Example: ids [0, 1] with durationIds [1, 9] give keys 0 and 1, each with an
         * inner map holding only key 1, since 9 is not a ShortTimeWindow index.
         */
        fun checkDurationOccurrence(
            records: List<FraudRecord>?,
            type: CheckType,
            ids: IntArray?,
            durationIds: IntArray?,
            currentMillis: Long = System.currentTimeMillis()
        ): Map<Int, Map<Int, Int>> {
            val resultMap = mutableMapOf<Int, Map<Int, Int>>()

            ids?.let {
                try {
                    for (id in it) {
                        // Unlike checkPastOccurrence, an invalid index is logged before it is
                        // skipped.
                        val longTimeWindow = LongTimeWindow.fromIndex(id)
                        if (longTimeWindow == null) {
                            Logger.w("PastFraudUtil", "Invalid timestamp type: $id")
                            continue
                        }

                        // A fresh inner map is built for each long window; with null durationIds
                        // it stays empty but is still stored under id.
                        val durationResultMap = mutableMapOf<Int, Int>()
                        durationIds?.let { durations ->
                            for (durationId in durations) {
                                val shortTimeWindow = ShortTimeWindow.fromIndex(durationId)
                                if (shortTimeWindow == null) {
                                    Logger.w("PastFraudUtil", "Invalid duration: $durationId")
                                    continue
                                }

                                // Null records skip the search, so every valid short window gets
                                // the fallback.
                                val matchedRecord = records?.let { list ->
                                    findMatchingRecord(list, longTimeWindow, shortTimeWindow, currentMillis)
                                }
                                // The fallback here is always the type-only value from
                                // getDefaultFraudResult, never a record-specific one as in
                                // checkPastOccurrence.
                                durationResultMap[durationId] =
                                    if (matchedRecord != null) 1 else getDefaultFraudResult(type)
                            }
                        }

                        resultMap[id] = durationResultMap
                    }
                } catch (e: Exception) {
                    // As in checkPastOccurrence, an exception ends the whole loop and returns only
                    // the entries built before it.
                    Logger.e("PastFraudUtil", "checkDurationBehaviorOccurrence error: ${e.message}")
                }
            }

            return resultMap
        }

        /**
         * Runs the query on Dispatchers.IO and returns a map from long-window index to code for
         * fraud-type VoIP records, logging before and after.
         */
        suspend fun fetchPastVoipFraud(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            Logger.i("PastFraudUtil", "getPastVoipFraudCallResult---> start")
            val result = queryVoipFraudRecords(ids)
            Logger.i("PastFraudUtil", "getPastVoipFraudCallResult end : $result")
            result
        }

        /**
         * Same pattern for fraud link records: one code per long-window index.
         */
        suspend fun fetchPastFraudUrls(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            Logger.i("PastFraudUtil", "getPastFraudUrlResult---> start")
            val result = queryFraudUrls(ids)
            Logger.i("PastFraudUtil", "getPastFraudUrlResult end : $result")
            result
        }

        /**
         * The returned map is keyed by RiskLevel code, and each value is a per-window map.
         */
        suspend fun fetchPastInstallApps(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            Logger.i("PastFraudUtil", "getPastInstallAppResult---> start")
            val result = queryInstalledApps(ids)
            Logger.i("PastFraudUtil", "getPastInstallAppResult end : $result")
            result
        }

        /**
         * Same pattern for airplane mode records: one code per long-window index.
         */
        suspend fun fetchPastAirplaneMode(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            Logger.i("PastFraudUtil", "getPastAirplaneModeResult---> start")
            val result = queryAirplaneModeRecords(ids)
            Logger.i("PastFraudUtil", "getPastAirplaneModeResult end : $result")
            result
        }

        /**
         * Same pattern for call forwarding records: one code per long-window index.
         */
        suspend fun fetchPastCallForwarding(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            Logger.i("PastFraudUtil", "getPastCallForwardingResult---> start")
            val result = queryCallForwardingRecords(ids)
            Logger.i("PastFraudUtil", "getPastCallForwardingResult: $result")
            result
        }

        /**
         * Screen share records scored per long window only; fetchScreenShareDurations gives the
         * long-by-short form.
         */
        suspend fun fetchPastScreenShare(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            val result = queryScreenShareRecords(ids)
            Logger.i("PastFraudUtil", "getPastScreenShareResult: $result")
            result
        }

        suspend fun fetchPastScreenshot(ids: IntArray?): Map<*, *> = withContext(Dispatchers.IO) {
            val result = queryScreenshotRecords(ids)
            Logger.i("PastFraudUtil", "getPastScreenshotResult: $result")
            result
        }

        /**
         * simCardType filters the repository search, and the result maps long-window index to
         * code.
         */
        suspend fun fetchPastSimCardFraud(simCardType: CallSearchType, ids: IntArray?): Map<*, *> =
            withContext(Dispatchers.IO) {
                Logger.i("PastFraudUtil", "getPastSimCardFraudCallResult---> start")
                val result = querySimCardFraudRecords(simCardType, ids)
                Logger.i("PastFraudUtil", "getPastSimCardFraudCallResult end : $result")
                result
            }

        /**
         * Returns long-window index mapped to a map of short-window index to code for the chosen
         * VoIP call type.
         */
        suspend fun fetchVoipDurations(
            fraudCallType: FraudCallType,
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = withContext(Dispatchers.IO) {
            val result = queryVoipDurations(fraudCallType, ids, durationIds)
            Logger.i("PastFraudUtil", "getDurationVoipResult: $result")
            result
        }

        /**
         * The caller chooses both the repository filter and the CheckType used for fallbacks.
         */
        suspend fun fetchSimCardCallDurations(
            simCardType: CallSearchType,
            type: CheckType,
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = withContext(Dispatchers.IO) {
            val result = querySimCardCallDurations(simCardType, type, ids, durationIds)
            Logger.i("PastFraudUtil", "getDurationSimCardCallResult: $result")
            result
        }

        /**
         * Long-by-short result for screen share records, scored as CheckType.ScreenShareInfo.
         */
        suspend fun fetchScreenShareDurations(
            ids: IntArray?,
            durationIds: IntArray?
        ): Map<*, *> = withContext(Dispatchers.IO) {
            val result = queryScreenShareDurations(ids, durationIds)
            Logger.i("PastFraudUtil", "getDurationScreenShareResult: $result")
            result
        }

        /**
         * Returns 1 when hasOccurred is true. Otherwise it returns 0, 2 or 3 from the first
         * matching branch, tested in order, and most branches match on either the record's class
         * or type. Because each branch checks the record's class before the type, a record can
         * select an earlier branch than its type would; for example, a ScreenshotInfo record with
         * type CallForwardingInfo gives 0 from the screenshot branch.
         */
        fun getFraudResultType(
            hasOccurred: Boolean,
            record: FraudRecord?,
            type: CheckType
        ): Int {
            if (hasOccurred) {
                return 1
            }
            return try {
                when {
                    // An international build gives 3 for every non-occurrence, before any record
                    // or type is examined.
                    Build.IS_INTERNATIONAL_BUILD -> 3
                    record is ScreenshotInfo || type == CheckType.ScreenshotInfo -> {
                        0
                    }

                    record is ScreenShareInfo || type == CheckType.ScreenShareInfo -> {
                        0
                    }

                    // A missing context, a missing TelephonyManager or a device that is not voice
                    // capable each return 3 from the whole function, not just from this branch.
                    record is CallForwardingInfo || type == CheckType.CallForwardingInfo -> {
                        val appContext = AppContextHolder.getContext()
                            ?: return 3
                        val telephonyManager =
                            appContext.getSystemService(TelephonyManager::class.java)
                                ?: return 3
                        if (!telephonyManager.isVoiceCapable) {
                            return 3
                        }
                        /**
                         * On a voice-capable device the result rests on
                         * PlatformSignatureChecker.isMiuiRom: 0 when it is true, 3 otherwise.
                         */
                        if (PlatformSignatureChecker.isMiuiRom()) {
                            0
                        } else {
                            3
                        }
                    }

                    record is AirplaneModeInfo || type == CheckType.AirplaneModeInfo -> {
                        0
                    }

                    // Matches by type only; the same context and voice checks give 3, and after
                    // them the yellow page setting gives 0 when enabled and 2 when not.
                    type == CheckType.SimCardFraudInfo -> {
                        val appContext = AppContextHolder.getContext()
                            ?: return 3
                        val telephonyManager =
                            appContext.getSystemService(TelephonyManager::class.java)
                                ?: return 3
                        if (!telephonyManager.isVoiceCapable) {
                            return 3
                        }
                        if (YellowPageUtils.isYellowPageEnable(AppContextHolder.getContext())) {
                            0
                        } else {
                            2
                        }
                    }

                    // Needs only voice capability: 0 when voice capable, and 3 when not or when
                    // the context or TelephonyManager is missing.
                    type == CheckType.SimCardInfo ||
                            type == CheckType.OverseasCallInfo ||
                            type == CheckType.VirtualOperatorCallInfo -> {
                        val appContext = AppContextHolder.getContext()
                            ?: return 3
                        val telephonyManager =
                            appContext.getSystemService(TelephonyManager::class.java)
                                ?: return 3
                        if (telephonyManager.isVoiceCapable) {
                            0
                        } else {
                            3
                        }
                    }

                    // Three outcomes: 3 when AiGuardHelper reports no support, 0 when it is
                    // supported and enabled, and 2 when it is supported but disabled.
                    record is CallRecordInfo || type == CheckType.VoipRecordInfo -> {
                        if (!AiGuardHelper.isAiGuardSupported(AppContextHolder.getContext())) {
                            3
                        } else if (AiGuardHelper.isAiGuardEnabled(AppContextHolder.getContext())) {
                            0
                        } else {
                            2
                        }
                    }

                    record is FraudUrlInfo || type == CheckType.FraudUrlInfo -> {
                        if (PlatformSignatureChecker.supportsFraudUrlTransfer()) {
                            0
                        } else {
                            3
                        }
                    }

                    record is InstallAppInfo || type == CheckType.AppInfo -> {
                        /**
                         * A non-null record tagged with the RISK code gives 0 at once; otherwise
                         * support for either market or installer info transfer gives 0, and
                         * neither gives 3.
                         */
                        if (record != null && (record as InstallAppInfo).securityTagId == RiskLevel.RISK.code) {
                            0
                        } else if (PlatformSignatureChecker.supportsMarketInstallInfoTransfer()) {
                            0
                        } else if (PlatformSignatureChecker.supportsInstallerInfoTransfer()) {
                            0
                        } else {
                            3
                        }
                    }

                    else -> 2
                }
            } catch (e: Exception) {
                // Any exception from the checks above is logged and turns into 2.
                Logger.e("PastFraudUtil", "getFraudResultType error: ${e.message}")
                2
            }
        }

        /**
         * Treats an endMillis of zero or less as still running and measures up to now; for
         * example, start 1000 with end 5000 gives 4000, while end 0 gives the current time minus
         * 1000.
         */
        fun getElapsedMillis(startMillis: Long, endMillis: Long): Long {
            val resolvedEnd = if (endMillis > 0L) endMillis else System.currentTimeMillis()
            return resolvedEnd - startMillis
        }
    }

    /**
     * Windows are picked by ordinal through fromIndex and have inclusive millisecond bounds that
     * meet without gaps, so any non-negative value falls in exactly one entry.
     */
    enum class ShortTimeWindow(
        val startMillis: Long,
        val endMillis: Long
    ) {
        LESS_THAN_1_MIN(0L, 59_999L),
        BETWEEN_1_3_MIN(60_000L, 179_999L),
        BETWEEN_3_10_MIN(180_000L, 599_999L),
        /**
         * The upper bound is Long.MAX_VALUE, so this entry covers every value from 600000 up.
         */
        MORE_THAN_10_MIN(600_000L, Long.MAX_VALUE);

        companion object {
            /**
             * The index is the ordinal, 0 to 3; any other value, negatives included, gives null,
             * which callers log and skip.
             */
            fun fromIndex(index: Int): ShortTimeWindow? = entries.getOrNull(index)
        }
    }

    /**
     * Age ranges for the look-back, picked by ordinal 0 to 6, with inclusive bounds that meet
     * without gaps up to 259199999 ms. A DurationRecord older than that, or a timestamped record
     * whose start and end are both older, matches no window.
     */
    enum class LongTimeWindow(
        val startMillis: Long,
        val endMillis: Long
    ) {
        LESS_THAN_1_MIN(0L, 59_999L),
        BETWEEN_1_30_MIN(60_000L, 1_799_999L),
        BETWEEN_30_60_MIN(1_800_000L, 3_599_999L),
        BETWEEN_1_6_HOUR(3_600_000L, 21_599_999L),
        BETWEEN_6_12_HOUR(21_600_000L, 43_199_999L),
        BETWEEN_12_24_HOUR(43_200_000L, 86_399_999L),
        /**
         * This is the last entry; unlike ShortTimeWindow, there is no open-ended window.
         */
        BETWEEN_24_72_HOUR(86_400_000L, 259_199_999L);

        companion object {
            /**
             * Ids are ordinals 0 to 6; for example, 3 gives BETWEEN_1_6_HOUR (3600000 to
             * 21599999), while 7 or a negative value gives null.
             */
            fun fromIndex(index: Int): LongTimeWindow? = entries.getOrNull(index)
        }
    }
}
