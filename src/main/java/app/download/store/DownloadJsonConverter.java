/*
 * Converts pre-download item lists, CDN time-period lists and a download config to and from JSON
 * text with org.json. Each writer returns null for null or empty input and rethrows any
 * JSONException as a RuntimeException. Each reader returns null or an empty result for null or
 * empty text. It logs and returns null when the top-level JSON fails to parse, and fills absent
 * keys with the optX defaults: 0 for numbers and the empty string for text. Period objects use the
 * keys begin_time and end_time both in the standalone list and in the config's periods array.
 */
package app.download.store;

import kotlin.Result;
import kotlin.ResultKt;

import logging.Logger;

import app.download.model.CdnPeriodParser;
import app.download.model.DownloadConfig;
import app.download.model.PreDownloadItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadJsonConverter {
    /**
     * Shared instance; every conversion is static, so callers can also call the methods on the
     * class itself.
     */
    public static final DownloadJsonConverter INSTANCE = new DownloadJsonConverter();

    private DownloadJsonConverter() {
    }

    // JSONArray.getJSONObject with its JSONException unchecked: a non-object element still throws.
    private static JSONObject objectAt(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null and an empty list both give null rather than "[]". jsonToTaskList reads null back as an
     * empty list, so an empty list comes back as an empty list, but a null list does not come back
     * as null.
     */
    public static final String taskListToJson(List<PreDownloadItem> input) {
        try {
            if (input == null || input.isEmpty()) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (PreDownloadItem resource : input) {
                // One object per item, with the keys jsonToTaskList reads. Putting downloadId a
                // second time replaces the same key with the same value, so each object holds it
                // once.
                array.put(
                    new JSONObject()
                        .put("id", resource.getId())
                        .put("downloadId", resource.getDownloadId())
                        .put("taskId", resource.getTaskId())
                        .put("pkgName", resource.getPkgName())
                        .put("desc", resource.getDesc())
                        .put("index", resource.getIndex())
                        .put("fileName", resource.getFileName())
                        .put("md5", resource.getMd5())
                        .put("size", resource.getSize())
                        .put("url", resource.getUrl())
                        .put("downloadId", resource.getDownloadId())
                        .put("path", resource.getPath())
                        .put("downloadedBytes", resource.getDownloadedBytes())
                        .put("totalBytes", resource.getTotalBytes())
                        .put("status", resource.getStatus())
                        .put("extra", resource.getExtra())
                );
            }
            return array.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null or empty text yields Kotlin's immutable empty list, unlike jsonToTimePeriodList and
     * jsonToTaskConfig, which return null. Text that is not a JSON array yields null after
     * logging.
     */
    public static final List<PreDownloadItem> jsonToTaskList(String json) {
        if (json != null && json.length() != 0) {
            Object resultA = null;
            // Mirrors Kotlin's runCatching: any Throwable from parsing, not only JSONException, is
            // stored as a Result.Failure and logged under the tag Converters. It is then replaced
            // by null, so the cast below sees null instead of failing.
            try {
                resultA = new JSONArray(json);
            } catch (Throwable th) {
                resultA = ResultKt.createFailure(th);
            }
            Throwable error = (resultA instanceof Result.Failure ? ((Result.Failure) resultA).exception : null);
            if (error != null) {
                Logger.d("Converters", "jsonToResourceList parse json fail", error);
            }
            if ((resultA instanceof Result.Failure)) {
                resultA = null;
            }
            JSONArray array = (JSONArray) resultA;
            if (array == null) {
                return null;
            }
            ArrayList<PreDownloadItem> items = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // A non-object element throws from objectAt and aborts the whole list, whereas a
                // top-level parse failure only logs and returns null.
                JSONObject item = objectAt(array, i);
                // Absent or unconvertible numeric keys read as 0 and string keys as the empty
                // string, so an element {} becomes an item of zeros and empty strings.
                long id = item.optLong("id");
                long taskId = item.optLong("taskId");
                String pkgName = item.optString("pkgName");
                String desc = item.optString("desc");
                int index = item.optInt("index");
                String fileName = item.optString("fileName");
                String md5 = item.optString("md5");
                long size = item.optLong("size");
                String url = item.optString("url");
                String path = item.optString("path");
                long downloadedBytes = item.optLong("downloadedBytes");
                long totalBytes = item.optLong("totalBytes");
                int status = item.optInt("status");
                String extra = item.optString("extra");
                long downloadId = item.optLong("downloadId");
                // These Kotlin interop guards throw NullPointerException on null; optString falls
                // back to a non-null string for missing keys, so they pass for absent fields.
                Intrinsics.checkNotNullExpressionValue(pkgName, "optString(\"pkgName\")");
                Intrinsics.checkNotNullExpressionValue(desc, "optString(\"desc\")");
                Intrinsics.checkNotNullExpressionValue(fileName, "optString(\"fileName\")");
                Intrinsics.checkNotNullExpressionValue(md5, "optString(\"md5\")");
                Intrinsics.checkNotNullExpressionValue(url, "optString(\"url\")");
                // The argument order differs from the read order: downloadId sits between path and
                // downloadedBytes, so match the constructor signature when adding or moving
                // fields.
                items.add(new PreDownloadItem(id, taskId, pkgName, desc, index, fileName, md5, size, url, path,
                        downloadId, downloadedBytes, totalBytes, status, extra));
            }
            return items;
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Same contract as taskListToJson: null or empty input gives null, and each period becomes an
     * object with begin_time and end_time.
     */
    public static final String timePeriodListToJson(List<CdnPeriodParser> input) {
        try {
            if (input == null || input.isEmpty()) {
                return null;
            }
            JSONArray array = new JSONArray();
            for (CdnPeriodParser timePeriod : input) {
                array.put(new JSONObject().put("begin_time", timePeriod.getBeginTime()).put("end_time", timePeriod.getEndTime()));
            }
            return array.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null or empty text gives null here. Malformed text is logged and also gives null, while an
     * array element that is not an object throws.
     */
    public static final List<CdnPeriodParser> jsonToTimePeriodList(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        Object resultA = null;
        try {
            resultA = new JSONArray(json);
        } catch (Throwable th) {
            resultA = ResultKt.createFailure(th);
        }
        Throwable error = (resultA instanceof Result.Failure ? ((Result.Failure) resultA).exception : null);
        if (error != null) {
            Logger.d("Converters", "jsonToTimePeriodList parse json fail", error);
        }
        if ((resultA instanceof Result.Failure)) {
            resultA = null;
        }
        JSONArray array = (JSONArray) resultA;
        if (array == null) {
            return null;
        }
        ArrayList<CdnPeriodParser> periods = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = objectAt(array, i);
            String beginTime = item.optString("begin_time");
            Intrinsics.checkNotNullExpressionValue(beginTime, "o.optString(\"begin_time\")");
            String endTime = item.optString("end_time");
            Intrinsics.checkNotNullExpressionValue(endTime, "o.optString(\"end_time\")");
            periods.add(new CdnPeriodParser(beginTime, endTime));
        }
        return periods;
    }

    /**
     * A null config gives null. The output always carries a periods array, which is empty when
     * getPeriods() is null or empty, so jsonToTaskConfig reads both cases back as an empty list.
     */
    public static final String taskConfigToJson(DownloadConfig input) {
        try {
            if (input == null) {
                return null;
            }
            JSONObject configJson = new JSONObject()
                .put("fileName", input.getFileName())
                .put("packageVersion", input.getPackageVersion())
                .put("token", input.getToken())
                .put("channel", input.getChannel())
                .put("priorityLevel", input.getPriorityLevel())
                .put("interval", input.getInterval())
                .put("api_key", input.getApiKey());
            JSONArray array = new JSONArray();
            List<CdnPeriodParser> periods = input.getPeriods();
            if (periods != null) {
                for (CdnPeriodParser timePeriod : periods) {
                    array.put(new JSONObject().put("begin_time", timePeriod.getBeginTime()).put("end_time", timePeriod.getEndTime()));
                }
            }
            return configJson.put("periods", array).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses a single object, not an array. Null, empty or malformed text gives null, with
     * malformed text also logged; missing scalar keys default to 0 or the empty string.
     */
    public static final DownloadConfig jsonToTaskConfig(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        Object resultA = null;
        try {
            resultA = new JSONObject(json);
        } catch (Throwable th) {
            resultA = ResultKt.createFailure(th);
        }
        Throwable error = (resultA instanceof Result.Failure ? ((Result.Failure) resultA).exception : null);
        if (error != null) {
            Logger.d("Converters", "jsonToExtraInfo parse json fail", error);
        }
        if ((resultA instanceof Result.Failure)) {
            resultA = null;
        }
        JSONObject configJson = (JSONObject) resultA;
        if (configJson == null) {
            return null;
        }
        String fileName = configJson.optString("fileName");
        String packageVersion = configJson.optString("packageVersion");
        String token = configJson.optString("token");
        String channel = configJson.optString("channel");
        int priorityLevel = configJson.optInt("priorityLevel");
        int interval = configJson.optInt("interval");
        String apiKey = configJson.optString("api_key");
        // optJSONArray gives null when periods is absent or not an array. The list below then
        // stays empty, so the config never receives null periods.
        JSONArray periodsArray = configJson.optJSONArray("periods");
        ArrayList<CdnPeriodParser> periods = new ArrayList<>();
        if (periodsArray != null) {
            int length = periodsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = objectAt(periodsArray, i);
                String beginTime = item.optString("begin_time");
                Intrinsics.checkNotNullExpressionValue(beginTime, "item.optString(\"begin_time\")");
                String endTime = item.optString("end_time");
                Intrinsics.checkNotNullExpressionValue(endTime, "item.optString(\"end_time\")");
                periods.add(new CdnPeriodParser(beginTime, endTime));
            }
        }
        // The constructor takes periods before apiKey, the reverse of the order they are read in
        // above.
        return new DownloadConfig(fileName, packageVersion, token, channel, priorityLevel, interval, periods, apiKey);
    }
}
