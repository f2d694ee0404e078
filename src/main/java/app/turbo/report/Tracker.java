package app.turbo.report;

import app.settings.Analytics;

/**
 * Counts the times the video box panel was opened.
 */
public class Tracker {

    public static void report() {
        Analytics.putInt("video_box_panel_show_count", Analytics.getInt("video_box_panel_show_count", 0) + 1);
    }
}
