/*
 * Shared string constants for labelling monitoring records: record keys, short type codes,
 * reserved codes, a count key and filter keys.
 */
package com.xiaomi.onetrack.monitor.report;

public class ReportKeys {
    public static final String KEY_DATE = "ot_date";

    public static final String KEY_TYPE = "ot_type";
    public static final String KEY_ALL = "ot_all";
    public static final String KEY_EVENTS = "ot_events";

    /**
     * ReportTask tests TYPE_BUSINESS and TYPE_SUCCESS to decide whether it also writes an event
     * stats record.
     */
    public static final String TYPE_TRACK = "tr";
    public static final String TYPE_CHANNEL = "ch";
    public static final String TYPE_BUSINESS = "bu";
    public static final String TYPE_SESSION = "se";
    public static final String TYPE_SAMPLE = "sa";
    public static final String TYPE_UPLOAD = "up";
    public static final String TYPE_DOWNLOAD = "do";
    public static final String TYPE_SUCCESS = "su";
    public static final String RESERVE_1 = "r1";
    public static final String RESERVE_2 = "r2";
    public static final String RESERVE_3 = "r3";
    public static final String RESERVE_4 = "r4";
    public static final String RESERVE_5 = "r5";
    public static final String TYPE_EVENT = "en";
    public static final String KEY_COUNT = "cnt";

    /**
     * The four filter keys line up with the event, type, source and result that
     * MonitorExecutor.report receives.
     */
    public static final String FILTER_EVENT = "ot_f_e";
    public static final String FILTER_TYPE = "ot_f_t";
    public static final String FILTER_SOURCE = "ot_f_s";
    public static final String FILTER_RESULT = "ot_f_r";
}
