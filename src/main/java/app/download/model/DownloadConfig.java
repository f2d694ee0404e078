/*
 * Holds one download's settings (file name, package version, token, channel, priority, interval,
 * periods and an API key) as an immutable value and converts it to and from JSON. The nested
 * Companion's fromJson reads a JSON string, fills missing keys with org.json's defaults, passes
 * the periods text to the period parser and builds the object. toString writes the fields back
 * under the keys fromJson reads. equals and hashCode cover all eight fields and treat nulls as
 * equal.
 */
package app.download.model;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadConfig {
    public static final Companion Companion = new Companion(null);
    private final String fileName;
    private final String packageVersion;
    private final String token;
    private final String channel;
    private final Integer priorityLevel;
    private final Integer interval;
    /**
     * A raw List whose contents come from the period parser when built by fromJson; equals,
     * hashCode and toString use it as given.
     */
    private final java.util.List periods;
    private final String apiKey;

    /**
     * Stores each argument as given with no null checks, so when this constructor is called
     * directly any getter may return null.
     */
    public DownloadConfig(final String fileName, final String packageVersion, final String token, final String channel, final Integer priorityLevel, final Integer interval, final java.util.List periods, final  String api) {
        this.fileName = fileName;
        this.packageVersion = packageVersion;
        this.token = token;
        this.channel = channel;
        this.priorityLevel = priorityLevel;
        this.interval = interval;
        this.periods = periods;
        this.apiKey = api;
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final Integer getInterval() {
        return this.interval;
    }

    public final String getPackageVersion() {
        return this.packageVersion;
    }

    public final java.util.List getPeriods() {
        return this.periods;
    }

    public final Integer getPriorityLevel() {
        return this.priorityLevel;
    }

    public final String getToken() {
        return this.token;
    }

    @Override
    public boolean equals( Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadConfig)) {
            return false;
        }
        DownloadConfig downloadConfig =(DownloadConfig) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value, so a null field only matches another null.
        return Intrinsics.areEqual( this.fileName,  downloadConfig.fileName) && Intrinsics.areEqual(  this.packageVersion,  downloadConfig.packageVersion) && Intrinsics.areEqual(  this.token,  downloadConfig.token) && Intrinsics.areEqual(  this.channel,  downloadConfig.channel) && Intrinsics.areEqual(  this.priorityLevel,  downloadConfig.priorityLevel) && Intrinsics.areEqual(  this.interval,  downloadConfig.interval) && Intrinsics.areEqual(  this.periods,  downloadConfig.periods) && Intrinsics.areEqual(  this.apiKey,  downloadConfig.apiKey);
    }

    @Override
    public int hashCode() {
        String fileNameValue =this.fileName;
        // i stays 0 unless apiKey is set; it is added last, with no final multiply by 31.
        int i = 0;
        // Each step adds a field's hash (0 for null) to the running total and multiplies by 31.
        // With only priorityLevel = 1 set: four zeros, then (0+1)*31 = 31, 31*31 = 961, 961*31 =
        // 29791, plus 0 for apiKey gives 29791.
        int hashCode = (fileNameValue == null ? 0 : fileNameValue.hashCode()) * 31;
        String packageVersionValue =this.packageVersion;
        int hashCode2 = (hashCode + (packageVersionValue == null ? 0 : packageVersionValue.hashCode())) * 31;
        String tokenValue =this.token;
        int hashCode3 = (hashCode2 + (tokenValue == null ? 0 : tokenValue.hashCode())) * 31;
        String channelValue =this.channel;
        int hashCode4 = (hashCode3 + (channelValue == null ? 0 : channelValue.hashCode())) * 31;
        Integer priorityLevelValue = this.priorityLevel;
        int hashCode5 = (hashCode4 + (priorityLevelValue == null ? 0 : priorityLevelValue.hashCode())) * 31;
        Integer intervalValue =this.interval;
        int hashCode6 = (hashCode5 + (intervalValue == null ? 0 : intervalValue.hashCode())) * 31;
        java.util.List periodsValue =this.periods;
        int hashCode7 = (hashCode6 + (periodsValue == null ? 0 : periodsValue.hashCode())) * 31;
        String apiKeyValue =this.apiKey ;
        if (apiKeyValue != null) {
            i = apiKeyValue.hashCode();
        }
        return hashCode7 + i;
    }

    @Override
    public String toString() {
        // Uses the same keys fromJson reads, including the snake-case api_key, rather than the
        // Java field names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileName", fileName);
            jsonObject.put("packageVersion", this.packageVersion);
            jsonObject.put("token", this.token);
            jsonObject.put("channel", this.channel);
            jsonObject.put("priorityLevel", this.priorityLevel);
            jsonObject.put("interval", this.interval);
            jsonObject.put("periods",  this.periods);
            jsonObject.put("api_key",  this.apiKey);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and toString keeps its
            // throws-free signature.
            throw new RuntimeException(e);
        }
        String json = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026key)\n        }.toString()");
        return json;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DownloadConfig fromJson( String jsonString) {
            Object wrap;
            // This check sits outside the try, so a null argument throws instead of returning
            // null.
            Intrinsics.checkNotNullParameter(jsonString, "jsonString");
            try {
                // Malformed JSON throws here and lands in the catch below, so fromJson returns
                // null rather than a partial config.
                JSONObject json = new JSONObject(jsonString);
                String fileName = json.optString("fileName");
                String channel = json.optString("channel");
                // A missing or non-numeric priorityLevel or interval becomes 0 through optInt, and
                // a missing string key becomes an empty string through optString.
                int priorityLevel = json.optInt("priorityLevel");
                int interval = json.optInt("interval");
                String token = json.optString("token");
                String api = json.optString("api_key");
                CdnPeriodParser.Companion companion = CdnPeriodParser.companion;

                // A missing periods key falls back to the text of an empty JSON array before it is
                // passed to the parser.
                String periodsJson = json.optString("periods", "[]");
                Intrinsics.checkNotNullExpressionValue(periodsJson, "json.optString(\"periods\", \"[]\")");
                List periods = companion.parse(periodsJson);
                String packageVersion = json.optString("packageVersion");
                wrap = new DownloadConfig(fileName, packageVersion, token, channel, Integer.valueOf(priorityLevel), Integer.valueOf(interval), periods,api);
            } catch (Throwable throwable) {
                // Any Throwable, including one from the period parser, is wrapped as a Result
                // failure, and the check below turns that failure into a null return.
                wrap = ResultKt.createFailure( throwable);
            }

            if (wrap instanceof Result.Failure) {
                wrap = null;
            }
            return (DownloadConfig) wrap;
        }

    }
}
