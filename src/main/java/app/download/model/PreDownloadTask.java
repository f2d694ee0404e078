/*
 * Describes one pre-download task: ids and names, an effective time window, two flags, CDN
 * periods, a config object and its list of PreDownloadItem entries. The nested Parser builds a
 * task from JSON text. It hands the cdnPeriods text to CdnPeriodParser, extraInfo to
 * DownloadConfig.Companion.fromJson, and the pkgList array to PreDownloadItem.parser, which stamps
 * every item with the task's taskId. Any failure inside that parsing step is logged and turned
 * into null instead of being thrown. status, rank and intervalFromTGPA change in place through
 * setters, other fields only through copy. toSummaryJson and toString give short and long JSON
 * views.
 */
package app.download.model;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

import logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreDownloadTask {

    /**
     * Shared stateless parser; the null argument only selects the public constructor.
     */
    public static final Parser parser = new Parser(null);

    /**
     * A raw List whose elements come from CdnPeriodParser. hashCode dereferences it, so it must
     * not be null.
     */
    private final List cdnPeriods;

    private final long effectiveStartTime;

    private final long effectiveEndTime;

    private final DownloadConfig extraInfo;

    private final String gameName;

    private final boolean isTest;

    private final boolean isTencentGame;

    /**
     * Mutable through setIntervalFromTGPA; parse reads it with a default of 0.
     */
    private long intervalFromTGPA;

    /**
     * Nullable. A task built by parse holds whatever parseList returns, which is an empty list
     * when the pkgList key is absent.
     */
    private final List<PreDownloadItem> pkgList;

    private final String packageName;

    private final String pkgVersion;

    private int rank;

    private int retryNum;

    private int status;

    private final long taskId;

    private final long timeStamp;

    private final String token;

    public PreDownloadTask(long taskId, String gameName, String packageName, long effectiveStartTime, long effectiveEndTime, boolean isTest, boolean isTencentGame, long timeStamp, List cdnPeriods, String pkgVersion, String token, DownloadConfig extraInfo, List<PreDownloadItem> pkgList, long intervalFromTGPA, int status, int retryNum, int rank) {
        this.taskId = taskId;
        this.gameName = gameName;
        this.packageName = packageName;
        this.effectiveStartTime = effectiveStartTime;
        this.effectiveEndTime = effectiveEndTime;
        this.isTest = isTest;
        this.isTencentGame = isTencentGame;
        this.timeStamp = timeStamp;
        this.cdnPeriods = cdnPeriods;
        this.pkgVersion = pkgVersion;
        this.token = token;
        this.extraInfo = extraInfo;
        this.pkgList = pkgList;
        this.intervalFromTGPA = intervalFromTGPA;
        this.status = status;
        this.retryNum = retryNum;
        this.rank = rank;
    }

    // Each set bit in mask keeps the task's current value for the matching field.
    public static /* synthetic */ PreDownloadTask copy$default(PreDownloadTask task, long taskId, String gameName, String packageName, long effectiveStartTime, long effectiveEndTime, boolean isTest, boolean isTencentGame, long timeStamp, List cdnPeriods, String pkgVersion, String token, DownloadConfig extraInfo, List pkgList, long intervalFromTGPA, int status, int retryNum, int rank, int mask, Object ignored) {
        // Worked example: mask 114687 is all seventeen bits (131071) minus 16384, so every field
        // is kept except status, which takes the passed value.
        return task.copy((mask & 1) != 0 ? task.taskId : taskId, (mask & 2) != 0 ? task.gameName : gameName, (mask & 4) != 0 ? task.packageName : packageName, (mask & 8) != 0 ? task.effectiveStartTime : effectiveStartTime, (mask & 16) != 0 ? task.effectiveEndTime : effectiveEndTime, (mask & 32) != 0 ? task.isTest : isTest, (mask & 64) != 0 ? task.isTencentGame : isTencentGame, (mask & 128) != 0 ? task.timeStamp : timeStamp, (mask & 256) != 0 ? task.cdnPeriods : cdnPeriods, (mask & 512) != 0 ? task.pkgVersion : pkgVersion, (mask & 1024) != 0 ? task.token : token, (mask & 2048) != 0 ? task.extraInfo : extraInfo, (mask & 4096) != 0 ? task.pkgList : pkgList, (mask & 8192) != 0 ? task.intervalFromTGPA : intervalFromTGPA, (mask & 16384) != 0 ? task.status : status, (mask & 32768) != 0 ? task.retryNum : retryNum, (mask & 65536) != 0 ? task.rank : rank);
    }

    @NotNull
    public final PreDownloadTask copy(long taskId, @NotNull String gameName, @NotNull String packageName, long effectiveStartTime, long effectiveEndTime, boolean isTest, boolean isTencentGame, long timeStamp, @NotNull List cdnPeriods, @NotNull String pkgVersion, @NotNull String token, @Nullable DownloadConfig extraInfo, @Nullable List<PreDownloadItem> pkgList, long intervalFromTGPA, int status, int retryNum, int rank) {
        // Passes cdnPeriods and pkgList through as the same list references given to it.
        return new PreDownloadTask(taskId, gameName, packageName, effectiveStartTime, effectiveEndTime, isTest, isTencentGame, timeStamp, cdnPeriods, pkgVersion, token, extraInfo, pkgList, intervalFromTGPA, status, retryNum, rank);
    }

    @NotNull
    public final List getCdnPeriods() {
        return this.cdnPeriods;
    }

    public final long getEffectiveEndTime() {
        return this.effectiveEndTime;
    }

    public final long getEffectiveStartTime() {
        return this.effectiveStartTime;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all seventeen fields, including the mutable status, rank and intervalFromTGPA
        // and the whole pkgList. A task whose status was changed therefore no longer equals its
        // earlier copy.
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreDownloadTask)) {
            return false;
        }
        PreDownloadTask task = (PreDownloadTask) other;
        if (this.taskId != task.taskId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.gameName, task.gameName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, task.packageName)) {
            return false;
        }
        if (this.effectiveStartTime != task.effectiveStartTime) {
            return false;
        }
        if (this.effectiveEndTime != task.effectiveEndTime) {
            return false;
        }
        if (this.isTest != task.isTest) {
            return false;
        }
        if (this.isTencentGame != task.isTencentGame) {
            return false;
        }
        if (this.timeStamp != task.timeStamp) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cdnPeriods, task.cdnPeriods)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pkgVersion, task.pkgVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.token, task.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extraInfo, task.extraInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pkgList, task.pkgList)) {
            return false;
        }
        if (this.intervalFromTGPA != task.intervalFromTGPA) {
            return false;
        }
        if (this.status != task.status) {
            return false;
        }
        if (this.retryNum != task.retryNum) {
            return false;
        }
        if (this.rank != task.rank) {
            return false;
        }
        return true;
    }

    @Nullable
    public final DownloadConfig getExtraInfo() {
        return this.extraInfo;
    }

    @NotNull
    public final String getGameName() {
        return this.gameName;
    }

    public final long getIntervalFromTGPA() {
        return this.intervalFromTGPA;
    }

    public int hashCode() {
        // Hashes the same fields equals compares. gameName, packageName, cdnPeriods, pkgVersion
        // and token are dereferenced and must be non-null; a null extraInfo or pkgList contributes
        // 0. The setters change hashed fields, so a task held as a hash key must not be mutated.
        int result = Long.hashCode(this.taskId);
        result = result * 31 + this.gameName.hashCode();
        result = result * 31 + this.packageName.hashCode();
        result = result * 31 + Long.hashCode(this.effectiveStartTime);
        result = result * 31 + Long.hashCode(this.effectiveEndTime);
        result = result * 31 + (this.isTest ? 1 : 0);
        result = result * 31 + (this.isTencentGame ? 1 : 0);
        result = result * 31 + Long.hashCode(this.timeStamp);
        result = result * 31 + this.cdnPeriods.hashCode();
        result = result * 31 + this.pkgVersion.hashCode();
        result = result * 31 + this.token.hashCode();
        result = result * 31 + (this.extraInfo == null ? 0 : this.extraInfo.hashCode());
        result = result * 31 + (this.pkgList == null ? 0 : this.pkgList.hashCode());
        result = result * 31 + Long.hashCode(this.intervalFromTGPA);
        result = result * 31 + this.status;
        result = result * 31 + this.retryNum;
        result = result * 31 + this.rank;
        return result;
    }

    @NotNull
    public final String getPackageName() {
        return this.packageName;
    }

    @Nullable
    public final List<PreDownloadItem> getPkgList() {
        return this.pkgList;
    }

    @NotNull
    public final String getPkgVersion() {
        return this.pkgVersion;
    }

    public final int getRank() {
        return this.rank;
    }

    public final int getRetryNum() {
        return this.retryNum;
    }

    public final int getStatus() {
        return this.status;
    }

    public final long getTaskId() {
        return this.taskId;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    @NotNull
    public final String getToken() {
        return this.token;
    }

    public final boolean isTencentGame() {
        return this.isTencentGame;
    }

    public final boolean isTest() {
        return this.isTest;
    }

    public final void setIntervalFromTGPA(long intervalFromTGPA) {
        this.intervalFromTGPA = intervalFromTGPA;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @NotNull
    public final String toSummaryJson() {
        // Minimal view of the task: taskId, packageName and the two boolean flags, without times
        // or items.
        JSONObject object = new JSONObject();
        try {
            object.put("taskId", taskId);
            object.put("packageName", packageName);
            object.put("isTest", isTest);
            object.put("isTencentGame", isTencentGame);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String json = object.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026ame)\n        }.toString()");
        return json;
    }

    @NotNull
    public String toString() {
        // Omits timeStamp, pkgVersion, token, status, retryNum and rank, so parsing this output
        // yields 0 or empty-string defaults for those fields. A null extraInfo or pkgList drops
        // its key.
        JSONObject object = new JSONObject();
        try {
            object.put("taskId", taskId);
            object.put("gameName", gameName);
            object.put("packageName", packageName);
            object.put("effectiveStartTime", effectiveStartTime);
            object.put("effectiveEndTime", effectiveEndTime);
            object.put("cdnPeriods", cdnPeriods);
            object.put("intervalFromTGPA", intervalFromTGPA);
            object.put("isTest", isTest);
            object.put("isTencentGame", isTencentGame);
            object.put("extraInfo", extraInfo);
            object.put("pkgList", pkgList);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String json = object.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026ist)\n        }.toString()");
        return json;
    }

    public static final class Parser {
        private Parser() {
        }

        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final PreDownloadTask parse(@Nullable String json) {
            // Null, empty or whitespace-only input returns null without logging anything.
            if (json == null || StringsKt.isBlank(json)) {
                return null;
            }
            // Wrapped result: either the parsed task or the failure thrown while parsing.
            Object result;
            try {
                // Malformed JSON makes this constructor throw, and the catch below turns that into
                // a logged null.
                JSONObject root = new JSONObject(json);
                // Missing keys fall back to 0, false or empty strings, and the nested parsers get
                // "[]" and "{}" when their keys are absent. For example, {"taskId":7} gives taskId
                // 7, empty names and token, and status 0. Items are stamped with the same taskId
                // read from the root.
                result = new PreDownloadTask(
                        root.optLong("taskId"),
                        root.optString("gameName", ""),
                        root.optString("packageName", ""),
                        root.optLong("effectiveStartTime"),
                        root.optLong("effectiveEndTime"),
                        root.optBoolean("isTest"),
                        root.optBoolean("isTencentGame"),
                        root.optLong("timeStamp"),
                        CdnPeriodParser.companion.parse(root.optString(
                                "cdnPeriods",
                                "[]"
                        )),
                        root.optString(
                                "pkgVersion",
                                ""
                        ),
                        root.optString(
                                "token",
                                ""
                        ),
                        DownloadConfig.Companion.fromJson(root.optString(
                                "extraInfo",
                                "{}"
                        )),
                        PreDownloadItem.parser.parseList(
                                root.optJSONArray("pkgList"),
                                root.optLong("taskId")
                        ),
                        root.optLong(
                                "intervalFromTGPA"
                        ),
                        root.optInt("status"),
                        root.optInt("retryNum"),
                        root.optInt("rank")
                        );
            } catch (Throwable th) {
                // Catches any Throwable, not only JSONException, so errors from the nested parsers
                // take the same path. createFailure wraps it in a Result.Failure, held in the same
                // Object variable as a successful task.
                result = ResultKt.createFailure(th);
            }
            // Unwraps the failure so the logger receives the exception itself; a successful result
            // leaves error null and skips logging.
            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                Logger.error("PreDownload", "\u89e3\u6790\u5931\u8d25", error);
            }
            // Replacing the failure with null means the cast below sees only a PreDownloadTask or
            // null.
            if (result instanceof Result.Failure) {
                result = null;
            }
            return (PreDownloadTask) result;
        }
    }
}
