/*
 * Reads and writes the shortcut recall state in Settings.Secure: a count, a maximum count, an
 * interval, the last dialog show time and an invalid flag. One shared instance serves every caller
 * through getInstance. The nested RecallAnalytics records count events under the "cleaner"
 * category for recall card entries and recall dialog actions.
 */
package app.cleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import com.miui.analytics.AnalyticsUtil;

import java.util.HashMap;

public class RecallSettings {
    /**
     * Created lazily, so the first caller's context is kept and contexts passed later are ignored.
     */
    private static RecallSettings instance;
    private Context context;
    private SharedPreferences prefs;

    public static abstract class RecallAnalytics {
        /**
         * The key is "enter_way_" plus entryType with the value "click"; for example, entryType
         * "home" records enter_way_home=click under "recall_card".
         */
        public static void recordEnterWayClick(String entryType) {
            HashMap<String, String> params = new HashMap<>();
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append("enter_way_");
            keyBuilder.append(entryType);
            params.put(keyBuilder.toString(), "click");
            AnalyticsUtil.recordCountEvent("cleaner", "recall_card", params);
        }

        /**
         * Same key scheme as recordEnterWayClick, but with the value "show".
         */
        public static void recordEnterWayShow(String entryType) {
            HashMap<String, String> params = new HashMap<>();
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append("enter_way_");
            keyBuilder.append(entryType);
            params.put(keyBuilder.toString(), "show");
            AnalyticsUtil.recordCountEvent("cleaner", "recall_card", params);
        }

        /**
         * The three dialog events differ only in the "action" value they put under
         * "recall_dialog".
         */
        public static void recordDialogAdd() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "add");
            AnalyticsUtil.recordCountEvent("cleaner", "recall_dialog", params);
        }

        public static void recordDialogCancel() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "cancel");
            AnalyticsUtil.recordCountEvent("cleaner", "recall_dialog", params);
        }

        public static void recordDialogShow() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "show");
            AnalyticsUtil.recordCountEvent("cleaner", "recall_dialog", params);
        }
    }

    private RecallSettings(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("cleaner_settings", 0);
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public int getRecallCount() {
        return Secure.getInt(this.context.getContentResolver(), "shortcut_recall_count", 0);
    }

    public long getRecallDialogShowTime() {
        return Secure.getLong(this.context.getContentResolver(), "shortcut_recall_dialog_show_time", 0);
    }

    public long getRecallInterval() {
        // When the key is absent, 604800000 is returned.
        return Secure.getLong(this.context.getContentResolver(), "shortcut_recall_interval", 604800000);
    }

    public int getRecallMaxCount() {
        // Defaults to 2 when the key is absent.
        return Secure.getInt(this.context.getContentResolver(), "shortcut_recall_max_count", 2);
    }

    public boolean isRecallInvalid() {
        boolean z = false;
        // Only a stored 1 means invalid; 0, a missing key or any other number reads as false.
        if (Secure.getInt(this.context.getContentResolver(), "shortcut_recall_invalid", 0) == 1) {
            z = true;
        }
        return z;
    }

    public void setRecallInvalid(boolean z) {
        // Stored as 1 or 0 to match the check in isRecallInvalid.
        Secure.putInt(this.context.getContentResolver(), "shortcut_recall_invalid", z ? 1 : 0);
    }

    public void setRecallCount(int i) {
        // The Secure put methods need the WRITE_SECURE_SETTINGS permission, and without it the
        // platform throws a SecurityException.
        Secure.putInt(this.context.getContentResolver(), "shortcut_recall_count", i);
    }

    public void setRecallDialogShowTime(long j) {
        Secure.putLong(this.context.getContentResolver(), "shortcut_recall_dialog_show_time", j);
    }

    public void setRecallInterval(long j) {
        Secure.putLong(this.context.getContentResolver(), "shortcut_recall_interval", j);
    }

    public void setRecallMaxCount(int i) {
        Secure.putInt(this.context.getContentResolver(), "shortcut_recall_max_count", i);
    }

    public static RecallSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RecallSettings(context);
        }
        return instance;
    }
}
