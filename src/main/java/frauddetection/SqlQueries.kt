/*
 * Builds fixed SELECT strings as text: every query returns all columns, newest first by its time
 * column. Being in a companion object, from Java they are reached through SqlQueries.Companion.
 */
package frauddetection

/**
 * The fixed searches of the fraud-detection database, newest rows first. Names come only from the
 * tables created in DetectionRepository.onCreate, so no user value enters the text.
 */
interface SqlQueries {
    companion object {
        /**
         * Table and column are pasted in unquoted, so they must be plain identifiers;
         * ("call_forwarding", "timestamp") gives "SELECT * FROM call_forwarding ORDER BY timestamp
         * DESC".
         */
        fun buildSelectQuery(table: String, timeColumn: String): String = "SELECT * FROM $table ORDER BY $timeColumn DESC"

        /**
         * The where text must start with a space, as every caller here passes it; "" gives every
         * row.
         */
        private fun simCardCalls(where: String): String = "SELECT * FROM fraud_phone$where ORDER BY call_start_time DESC"

        fun allSimCardCallsQuery(): String = simCardCalls("")

        fun fraudSimCardCallsQuery(): String = simCardCalls(" WHERE is_fraud_call = 1")

        fun overseasSimCardCallsQuery(): String = simCardCalls(" WHERE is_chinese_number = 0")

        fun virtualOperatorSimCardCallsQuery(): String = simCardCalls(" WHERE is_virtual_operator = 1")

        fun callForwardingQuery(): String = buildSelectQuery("call_forwarding", "timestamp")

        fun allVoipRecordsQuery(): String = buildSelectQuery("voip_record", "voip_record_start_time")

        fun fraudVoipRecordsQuery(): String = "SELECT * FROM voip_record WHERE is_fraud_call = 1 ORDER BY voip_record_start_time DESC"
    }
}
