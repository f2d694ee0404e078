/*
 * Holds one entry of a pre-download task: identifiers, descriptive strings, a url with md5 and
 * size, an optional path, and byte counters with a status code. The nested Parser turns a JSON
 * array of such entries into a list and stamps each entry with the task id its caller passes in.
 * toString writes the fields back out as a JSON object. Instances behave as values: equals and
 * hashCode cover all fifteen fields, and a changed entry is made by building a new one through
 * copy or copy$default.
 */
package app.download.model;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreDownloadItem {

    /**
     * Shared stateless parser; the null argument only selects the public constructor.
     */
    public static final Parser parser = new Parser(null);

    private final long downloadId;

    private final long downloadedBytes;

    private final String extra;

    /**
     * This is the only non-final field, though nothing here reassigns it. parseList fills it from
     * the key id, using 0 when the key is absent.
     */
    private long id;

    /**
     * Nullable here, as is extra, but parseList always supplies a string for both, empty when the
     * key is missing.
     */
    private final String path;

    private final int status;

    /**
     * The owning task's id. parseList takes it from its caller, not from the entry JSON, and uses
     * 0 when the caller gives none.
     */
    private final long taskId;

    private final String desc;

    private final int index;

    private final String fileName;

    private final String md5;

    private final long size;

    private final long totalBytes;

    private final String url;

    private final String pkgName;

    public PreDownloadItem(long id, long taskId, String pkgName, String desc, int index, String fileName, String md5, long size, String url, String path, long downloadId, long downloadedBytes, long totalBytes, int status, String extra) {
        this.id = id;
        this.taskId = taskId;
        this.pkgName = pkgName;
        this.desc = desc;
        this.index = index;
        this.fileName = fileName;
        this.md5 = md5;
        this.size = size;
        this.url = url;
        this.path = path;
        this.downloadId = downloadId;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.status = status;
        this.extra = extra;
    }

    // Each set bit in mask keeps the item's current value for the matching field.
    public static /* synthetic */ PreDownloadItem copy$default(PreDownloadItem item, long id, long taskId, String pkgName, String desc, int index, String fileName, String md5, long size, String url, String path, long downloadId, long downloadedBytes, long totalBytes, int status, String extra, int mask, Object ignored) {
        // Worked example: mask 30719 is all fifteen bits (32767) minus 2048, so every field is
        // kept except downloadedBytes, which takes the passed value.
        return item.copy((mask & 1) != 0 ? item.id : id, (mask & 2) != 0 ? item.taskId : taskId, (mask & 4) != 0 ? item.pkgName : pkgName, (mask & 8) != 0 ? item.desc : desc, (mask & 16) != 0 ? item.index : index, (mask & 32) != 0 ? item.fileName : fileName, (mask & 64) != 0 ? item.md5 : md5, (mask & 128) != 0 ? item.size : size, (mask & 256) != 0 ? item.url : url, (mask & 512) != 0 ? item.path : path, (mask & 1024) != 0 ? item.downloadId : downloadId, (mask & 2048) != 0 ? item.downloadedBytes : downloadedBytes, (mask & 4096) != 0 ? item.totalBytes : totalBytes, (mask & 8192) != 0 ? item.status : status, (mask & 16384) != 0 ? item.extra : extra);
    }

    /**
     * Builds a fresh item from exactly the given values. id is a parameter like any other, so a
     * caller who wants to keep it must pass it back in.
     */
    @NotNull
    public final PreDownloadItem copy(long id, long taskId, @NotNull String pkgName, @NotNull String desc, int index, @NotNull String fileName, @NotNull String md5, long size, @NotNull String url, @Nullable String path, long downloadId, long downloadedBytes, long totalBytes, int status, @Nullable String extra) {
        return new PreDownloadItem(id, taskId, pkgName, desc, index, fileName, md5, size, url, path, downloadId, downloadedBytes, totalBytes, status, extra);
    }

    @NotNull
    public final String getDesc() {
        return this.desc;
    }

    public final long getDownloadId() {
        return this.downloadId;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    @Nullable
    public final String getExtra() {
        return this.extra;
    }

    @NotNull
    public final String getFileName() {
        return this.fileName;
    }

    public final long getId() {
        return this.id;
    }

    public final int getIndex() {
        return this.index;
    }

    @NotNull
    public final String getMd5() {
        return this.md5;
    }

    @Nullable
    public final String getPath() {
        return this.path;
    }

    @NotNull
    public final String getPkgName() {
        return this.pkgName;
    }

    public final long getSize() {
        return this.size;
    }

    public final int getStatus() {
        return this.status;
    }

    public final long getTaskId() {
        return this.taskId;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all fifteen fields, including id and the progress counters. Two entries for the
        // same file therefore stop being equal once their downloadedBytes or status differ.
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreDownloadItem)) {
            return false;
        }
        PreDownloadItem item = (PreDownloadItem) other;
        if (this.id != item.id) {
            return false;
        }
        if (this.taskId != item.taskId) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal, which matters for the nullable path and
        // extra compared below.
        if (!Intrinsics.areEqual(this.pkgName, item.pkgName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, item.desc)) {
            return false;
        }
        if (this.index != item.index) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, item.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.md5, item.md5)) {
            return false;
        }
        if (this.size != item.size) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, item.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.path, item.path)) {
            return false;
        }
        if (this.downloadId != item.downloadId) {
            return false;
        }
        if (this.downloadedBytes != item.downloadedBytes) {
            return false;
        }
        if (this.totalBytes != item.totalBytes) {
            return false;
        }
        if (this.status != item.status) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extra, item.extra)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A 31-multiplier hash over the same fields equals compares, so equal items hash alike.
        // pkgName, desc, fileName, md5 and url are dereferenced directly and must not be null; a
        // null path or extra contributes 0.
        int result = Long.hashCode(this.id);
        result = result * 31 + Long.hashCode(this.taskId);
        result = result * 31 + this.pkgName.hashCode();
        result = result * 31 + this.desc.hashCode();
        result = result * 31 + this.index;
        result = result * 31 + this.fileName.hashCode();
        result = result * 31 + this.md5.hashCode();
        result = result * 31 + Long.hashCode(this.size);
        result = result * 31 + this.url.hashCode();
        result = result * 31 + (this.path == null ? 0 : this.path.hashCode());
        result = result * 31 + Long.hashCode(this.downloadId);
        result = result * 31 + Long.hashCode(this.downloadedBytes);
        result = result * 31 + Long.hashCode(this.totalBytes);
        result = result * 31 + this.status;
        String str = this.extra;
        result = result * 31 + (str == null ? 0 : str.hashCode());
        return result;
    }

    @NotNull
    public String toString() {
        // Writes every field except id, so feeding this text back through parseList gives id 0.
        // org.json drops a key whose value is null, so a null path or extra is left out rather
        // than written.
        JSONObject object = new JSONObject();
        try {
            object.put("taskId", taskId);
            object.put("pkgName", pkgName);
            object.put("desc", desc);
            object.put("index", index);
            object.put("fileName", fileName);
            object.put("md5", md5);
            object.put("size", size);
            object.put("url", url);
            object.put("path", path);
            object.put("downloadId", downloadId);
            object.put("downloadedBytes", downloadedBytes);
            object.put("totalBytes", totalBytes);
            object.put("status", status);
            object.put("extra", extra);
        } catch (JSONException e) {
            // JSONException is checked; rethrowing it unchecked keeps toString's plain signature.
            throw new RuntimeException(e);
        }
        String json = object.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026tra)\n        }.toString()");
        return json;
    }

    public static final class Parser {
        private Parser() {
        }

        public Parser(DefaultConstructorMarker marker) {
            // Delegates to the private constructor; the marker argument carries no data.
            this();
        }

        @NotNull
        public final List<PreDownloadItem> parseList(@Nullable JSONArray array, @Nullable Long taskId) {
            List<PreDownloadItem> emptyList;
            ArrayList<PreDownloadItem> arrayList = new ArrayList<>();
            // Logs the raw input before any check, so a null array is logged as null.
            Logger.verbose("PreDownloadResource", "parsePkgList array: " + array);
            // A missing array yields Kotlin's immutable empty list. A present array yields a new
            // ArrayList, even when none of its entries is usable.
            if (array == null) {
                emptyList = CollectionsKt.emptyList();
                return emptyList;
            }
            int length = array.length();
            // The guard keeps an empty array from running the do-while body once. Entries that are
            // not JSON objects come back null from optJSONObject and are skipped, so the result
            // can be shorter than the array.
            if (0 < length) {
                int i = 0;
                do {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        // optString returns an empty string for a missing key, and optInt and
                        // optLong return 0, so a sparse entry still becomes an item. For example,
                        // {"url":"u"} gives url u, index 0, size 0 and an empty pkgName.
                        String pkgName = object.optString("pkgName");
                        String fileName = object.optString("fileName");
                        String desc = object.optString("desc");
                        int index = object.optInt("index");
                        String md5 = object.optString("md5");
                        long size = object.optLong("size");
                        String url = object.optString("url");
                        String path = object.optString("path");
                        long downloadId = object.optLong("downloadId", 0L);
                        long downloadedBytes = object.optLong("downloadedBytes", 0L);
                        long totalBytes = object.optLong("totalBytes", 0L);
                        int status = object.optInt("status");
                        String extra = object.optString("extra");
                        // Every item gets the caller's task id, never a taskId key inside the
                        // entry; a null argument becomes 0.
                        long parentTaskId = taskId != null ? taskId : 0L;
                        long id = object.optLong("id", 0L);
                        // These checks guard the constructor's non-null string parameters.
                        // optString falls back to an empty string rather than null, so they pass
                        // for any entry.
                        Intrinsics.checkNotNullExpressionValue(pkgName, "optString(\"pkgName\")");
                        Intrinsics.checkNotNullExpressionValue(desc, "optString(\"desc\")");
                        Intrinsics.checkNotNullExpressionValue(fileName, "optString(\"fileName\")");
                        Intrinsics.checkNotNullExpressionValue(md5, "optString(\"md5\")");
                        Intrinsics.checkNotNullExpressionValue(url, "optString(\"url\")");
                        arrayList.add(new PreDownloadItem(id, parentTaskId, pkgName, desc, index, fileName, md5, size, url, path, downloadId, downloadedBytes, totalBytes, status, extra));
                    }
                    i++;
                } while (i < length);
            }
            return arrayList;
        }
    }
}
