/*
 * Reads the stored count (default 0), adds one and writes it back, so the first report stores 1.
 */
package app.turbo.report;

import app.settings.AppSettingsPrefs;

/**
 * Counts the times the video box panel was opened.
 */
public class Tracker {

    public static void report() {
        AppSettingsPrefs.putInt("video_box_panel_show_count", AppSettingsPrefs.getInt("video_box_panel_show_count", 0) + 1);
    }
}
