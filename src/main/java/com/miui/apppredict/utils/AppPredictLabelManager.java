/*
 * Keeps one lazily created, process-wide instance that stores the registered labels as a string
 * set in its own preferences file. Registering and unregistering read the set, change a copy and
 * write it back. The methods are synchronized on the instance, so two such updates in this process
 * cannot overwrite each other.
 */
package com.miui.apppredict.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The labels (callers of the prediction service, such as the widget's "label_app_predict") that
 * are registered for predictions, kept in preferences; writes are applied in the background.
 */
public class AppPredictLabelManager {
    private static final String KEY_LABELS = "registered_labels";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppPredictLabelManager sInstance;
    private final SharedPreferences prefs;

    private AppPredictLabelManager(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_predict_labels", Context.MODE_PRIVATE);
    }

    public static AppPredictLabelManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppPredictLabelManager.class) {
                if (sInstance == null) {
                    sInstance = new AppPredictLabelManager(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized boolean hasLabel(String label) {
        // An empty set is the default, so an unknown label, or no stored set yet, gives false.
        return prefs.getStringSet(KEY_LABELS, new HashSet<>()).contains(label);
    }

    public synchronized void registerAsync(String label) {
        // The set returned by getStringSet must not be changed in place, so a copy is edited;
        // adding a label that is already present changes nothing.
        Set<String> labels = new HashSet<>(prefs.getStringSet(KEY_LABELS, new HashSet<>()));
        labels.add(label);
        // apply returns at once and writes to disk in the background, while the in-memory value
        // updates immediately, so hasLabel sees the change right away.
        prefs.edit().putStringSet(KEY_LABELS, labels).apply();
    }

    public synchronized void unregisterAsync(String label) {
        Set<String> labels = new HashSet<>(prefs.getStringSet(KEY_LABELS, new HashSet<>()));
        labels.remove(label);
        prefs.edit().putStringSet(KEY_LABELS, labels).apply();
    }
}
