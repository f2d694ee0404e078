/*
 * Parses a JSON response string into an immutable value holding an error code, data, message and
 * log id. The static Parser returns null for null or blank input. A JSON syntax failure also
 * returns null, after it is logged and reported to the download tracker with code 10001. Missing
 * keys fall back to -1 for the code and empty strings for the rest, so fields built by the parser
 * are never null.
 */
package app.response;

import android.util.Log;

import app.onetrack.DownloadReporter;

import kotlin.text.StringsKt;

import kotlin.Result;
import kotlin.ResultKt;

import org.json.JSONObject;

public final class BaseResponse {
    /**
     * The shared parser instance; Parser's constructor is private.
     */
    public static final Parser Companion = new Parser();
    private final int code;
    private final String data;
    private final String msg;
    private final String logId;

    public BaseResponse(int code, String data, String msg, String logId) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.logId = logId;
    }

    public final int getCode() {
        return code;
    }

    public final String getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseResponse)) {
            return false;
        }
        BaseResponse response = (BaseResponse) other;
        if (code != response.code) {
            return false;
        }
        if (!data.equals(response.data)) {
            return false;
        }
        if (!msg.equals(response.msg)) {
            return false;
        }
        if (!logId.equals(response.logId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with multiplier 31 in the same order that equals compares them, so
        // equal responses hash alike.
        return ((code * 31 + data.hashCode()) * 31 + msg.hashCode()) * 31 + logId.hashCode();
    }

    @Override
    public String toString() {
        return "BaseResponse(code=" + code + ", data=" + data + ", msg=" + msg + ", logId=" + logId + ")";
    }

    public static final class Parser {
        private Parser() {}

        public final BaseResponse parse(String responseStr) {
            if (responseStr == null || StringsKt.isBlank(responseStr)) {
                return null;
            }

            Object result;
            try {
                result = new JSONObject(responseStr);
            } catch (Throwable e) {
                result = ResultKt.createFailure(e);
            }
            // The catch wraps the failure in a kotlin Result.Failure, and its exception is pulled
            // out here for logging and reporting.
            Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
            if (error != null) {
                Log.e("BaseResponse", "parseData fail", error);
                DownloadReporter.Companion.getInstance().trackDownload(10001, null, error.getMessage());
            }
            // Swaps the failure for null so the cast below yields null instead of throwing.
            if (result instanceof Result.Failure) {
                result = null;
            }
            JSONObject obj = (JSONObject) result;
            if (obj == null) {
                return null;
            }
            // The JSON key errCode supplies the code field.
            return new BaseResponse(
                    obj.optInt("errCode", -1),
                    obj.optString("data", ""),
                    obj.optString("msg", ""),
                    obj.optString("logId", ""));
        }
    }
}
