/*
 * Turns each card-page usage event into one debug log line under one tag, all through the private
 * track method. Events with a payload add it after a colon, and events without one pass null and
 * log only their name. Grid events flatten their list into a comma-joined string of keys. Banner
 * and scroll events take the data's stat key, or its action when that key is null.
 */
package stats;

import android.content.Context;
import android.util.Log;

import com.miui.common.card.GridFunctionData;
import com.miui.common.card.functions.FuncTopBannerScrollData;

import java.util.List;

/**
 * The card pages' usage events. This build sends them to no statistics service; each event is
 * written to the log.
 */
public abstract class CardStatistics {
    private static final String TAG = "CardStatistics";

    private static void track(String event, String value) {
        // A null value leaves only the event name, as "scroll"; a value gives "data_click: key",
        // and an empty string still adds the colon and space.
        Log.d(TAG, event + (value != null ? ": " + value : ""));
    }

    /**
     * Each entry adds its stat key, or its action when the key is null, and then a comma: two
     * entries give "a,b," and an empty list gives "", logged as "grid_show: ". A null list throws.
     */
    private static String actionsOf(List<GridFunctionData> list) {
        StringBuilder sb = new StringBuilder();
        for (GridFunctionData data : list) {
            sb.append(data.getStatKey() != null ? data.getStatKey() : data.getAction()).append(',');
        }
        return sb.toString();
    }

    public static void recordSecondAnimationStart() {
        track("second_animation_start", null);
    }

    public static void reportDailyUsage() {
        track("daily_usage", null);
    }

    public static void recordProgressStart() {
        track("progress_start", null);
    }

    public static void trackGridFunctionsShown(List<GridFunctionData> list) {
        track("grid_show", actionsOf(list));
    }

    public static void trackEnterEdit(List<GridFunctionData> list) {
        track("enter_edit", actionsOf(list));
    }

    public static void trackSlideEnter() {
        track("slide_enter", null);
    }

    public static void trackScrolled() {
        track("scroll", null);
    }

    public static void trackCommonlyUsedEditClick() {
        track("commonly_used_edit", null);
    }

    public static void record(String dataId) {
        track("function_click", dataId);
    }

    public static void reportClick(String title, int position, String statKey) {
        // Joined with slashes as title/position/statKey, so "Clean", 3 and "k" log "Clean/3/k";
        // null parts print as "null".
        track("commonly_used_click", title + "/" + position + "/" + statKey);
    }

    public static void reportDataClick(String statKey) {
        track("data_click", statKey);
    }

    public static void trackClick(String statKey) {
        track("banner_click", statKey);
    }

    public static void trackExposure(FuncTopBannerScrollData data) {
        // Same fallback as actionsOf: the stat key wins, and the action is used only when the key
        // is null.
        track("banner_show", data.getStatKey() != null ? data.getStatKey() : data.getAction());
    }

    public static void recordScrollItemShow(Context context, FuncTopBannerScrollData data) {
        // The context is not read; only the data's key or action goes into the log.
        track("scroll_item_show", data.getStatKey() != null ? data.getStatKey() : data.getAction());
    }

    public static void recordScrollItemClick(String key) {
        track("scroll_item_click", key);
    }

    public static void trackPopularActionClick(String title, String id) {
        // Logged as title/id joined by a slash.
        track("popular_action_click", title + "/" + id);
    }
}
