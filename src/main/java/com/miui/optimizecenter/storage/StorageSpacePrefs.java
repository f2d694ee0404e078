/*
 * Gives process-wide access to the private "storage_manager" shared preferences, which hold the
 * last SD card size and the last space-status upload time. getInstance lazily creates one shared
 * object under a class lock. Reads go straight to the preferences. Writes go through an editor
 * wrapper whose setters chain and only take effect after commit or apply.
 */
package com.miui.optimizecenter.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageSpacePrefs {
    private static StorageSpacePrefs instance;
    private SharedPreferences prefs;

    private StorageSpacePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("storage_manager",
                    Context.MODE_PRIVATE);
        }
    }

    public static StorageSpacePrefs getInstance(Context context) {
        synchronized (StorageSpacePrefs.class) {
            if (instance == null) {
                // The application context is kept so the long-lived singleton does not hold on to
                // whichever Activity or Service called first.
                instance = new StorageSpacePrefs(
                        context.getApplicationContext());
            }
            return instance;
        }
    }

    public StorageSpacePrefsEditor edit() {
        SharedPreferences.Editor editor = prefs.edit();
        return new StorageSpacePrefsEditor(editor);
    }

    public static class StorageSpacePrefsEditor {
        private SharedPreferences.Editor editor;

        public StorageSpacePrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * commit writes synchronously on the calling thread, while apply updates memory at once
         * and writes to disk in the background.
         */
        public void commit() {
            editor.commit();
        }

        public void apply() {
            editor.apply();
        }

        public StorageSpacePrefsEditor setLastSdCardSize(long size) {
            editor.putLong("last_sd_card_size", size);
            return this;
        }

        public StorageSpacePrefsEditor setLastSpaceStatusUploadTime(long time) {
            editor.putLong("last_space_status_upload_time", time);
            return this;
        }
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public long getLastSpaceStatusUploadTime() {
        return prefs.getLong("last_space_status_upload_time", 0);
    }

    public long getLastSdCardSize() {
        return prefs.getLong("last_sd_card_size", 0);
    }

}
