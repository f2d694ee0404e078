/*
 * Holds one begin/end time pair as read from JSON and compares pairs by value. The nested
 * Companion turns a JSON array text into a list of pairs in array order. Times are kept as the raw
 * strings, with no parsing or range check.
 */
package app.download.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One daily period (begin and end time) in which a CDN download may run. */
public final class CdnPeriodParser {
    /**
     * This is the only Companion instance, because its constructor is private, so parse is always
     * reached through this field.
     */
    public static final Companion companion = new Companion();
    private final String beginTime;
    private final String endTime;

    public CdnPeriodParser(String beginTime, String endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CdnPeriodParser)) {
            return false;
        }
        CdnPeriodParser period = (CdnPeriodParser) other;
        return Objects.equals(beginTime, period.beginTime) && Objects.equals(endTime, period.endTime);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null field, so equal pairs hash alike even when a time is
        // null.
        return Objects.hashCode(beginTime) * 31 + Objects.hashCode(endTime);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Reads a JSON array of {"begin_time", "end_time"} objects; malformed text throws. */
        public final List<CdnPeriodParser> parse(String json) throws JSONException {
            JSONArray array = new JSONArray(json);
            List<CdnPeriodParser> periods = new ArrayList<>();
            // An empty array returns an empty list. An element that is not an object makes
            // getJSONObject throw JSONException.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString returns its default instead of throwing when a key is missing.
                periods.add(new CdnPeriodParser(item.optString("begin_time"), item.optString("end_time")));
            }
            return periods;
        }
    }
}
