/*
 * Turns a JSON string into a BgPreDownloadInfo holding a need flag, a total size and a list of
 * FileInfoItem built from the fileList array. Parsing never throws. A null or malformed string
 * gives flag 0, size 0 and an empty list, and a malformed one is also logged as an error. Missing
 * keys fall back to the optInt, optLong and optString defaults.
 */
package app.predownload4;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BgPreDownloadInfoParser {
    public static final BgPreDownloadInfo parse(String str) {
        int needBgPreDownload;
        long totalSize;
        JSONObject json;
        JSONArray fileArray;
        Object result;
        if (str != null) {
            // A parse failure is caught and wrapped as a kotlin Result.Failure so it can be logged
            // and then handled like a null input.
            try {
                result = new JSONObject(str);
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                Logger.error("BgPreDownloadInfo", ":parseBgPreDownloadInfo fail", error);
            }
            if (result instanceof Result.Failure) {
                result = null;
            }
            json = (JSONObject) result;
        } else {
            json = null;
        }
        if (json != null) {
            needBgPreDownload = json.optInt("needBgPreDownload");
        } else {
            needBgPreDownload = 0;
        }
        if (json != null) {
            totalSize = json.optLong("totalSize");
        } else {
            totalSize = 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(":totalSize:");
        sb.append(totalSize);
        // The total size is logged at debug level even when it came from the fallback 0.
        Logger.debug("BgPreDownloadInfo", sb.toString());
        if (json != null) {
            fileArray = json.optJSONArray("fileList");
        } else {
            fileArray = null;
        }
        // A missing fileList, or one that is not an array, becomes an empty array, so the loop
        // runs zero times.
        if (fileArray == null) {
            fileArray = new JSONArray();
        }
        List<FileInfoItem> fileList = new ArrayList<>();
        int length = fileArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = fileArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (item != null) {
                long fileSize = item.optLong("fileSize");
                int progress = item.optInt("progress");
                String downloadStatus = item.optString("downloadStatus");
                // optString returns a default rather than null for a missing key, so these checks
                // pass and FileInfoItem receives non-null strings.
                Intrinsics.checkNotNullExpressionValue(downloadStatus, "obj.optString(\"downloadStatus\")");
                String md5 = item.optString("md5");
                Intrinsics.checkNotNullExpressionValue(md5, "obj.optString(\"md5\")");
                String fileName = item.optString("fileName");
                Intrinsics.checkNotNullExpressionValue(fileName, "obj.optString(\"fileName\")");
                fileList.add(new FileInfoItem(fileSize, progress, downloadStatus, md5, fileName));
            }
        }
        // The file list is built fresh on each call and handed to the result.
        return new BgPreDownloadInfo(needBgPreDownload, totalSize, fileList);
    }
}
