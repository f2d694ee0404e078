/*
 * Performance-mode guide whose records depend on GameBoosterState.muted. When muted, the line
 * guide comes back seven days after its last show and the panel guide counts its shows, counting
 * as shown from the third; when not muted each is a one-time boolean. onShow records the line
 * guide, onPanelShow the panel guide, and canShowGuide stops passing once the panel guide counts
 * as shown.
 */
package app.guide;

import android.content.Context;

import app.settings.AppSettingsPrefs;
import booster.GameBoosterState;
import performance.PerformanceModeManager;
import collection.CollectionUtils2;

import java.util.concurrent.TimeUnit;

public class PerformanceGuide extends Guide {
    private static final long guideIntervalMillis = TimeUnit.DAYS.toMillis(7);

    public PerformanceGuide(int id) {
        super(id);
        this.state = 3;
        // With CollectionUtils2 enabled the state becomes 5, so getGuideTitle gives guide_title_4
        // instead of the state 3 title.
        if (CollectionUtils2.isEnabled()) {
            this.state = 5;
        }
    }

    public static boolean shouldShowLineGuide() {
        if (GameBoosterState.muted) {
            // When muted, performance mode and the panel guide count are ignored and only the
            // seven-day timer decides.
            return !isLineGuideRecent();
        }
        return (PerformanceModeManager.getInstance().isPerformanceMode() || isLineGuideRecent() || isPerformanceGuideShown()) ? false : true;
    }

    private static boolean isLineGuideRecent() {
        if (GameBoosterState.muted) {
            // Example: a last show at time T keeps this true until T plus 604800000 ms; with no
            // stored time the default 0 makes it false.
            return System.currentTimeMillis() < AppSettingsPrefs.getLong("pre_gb_line_guide_show_millis", 0L) + guideIntervalMillis;
        }
        return AppSettingsPrefs.getBoolean("pre_performance_line_guide_shown", false);
    }

    public static boolean isPerformanceGuideShown() {
        if (GameBoosterState.muted) {
            return AppSettingsPrefs.getInt("pre_gb_performance_guide_show_times", 0) >= 3;
        }
        return AppSettingsPrefs.getBoolean("pre_gb_performance_guide_shown", false);
    }

    private static void markLineGuideShown() {
        if (GameBoosterState.muted) {
            AppSettingsPrefs.putLong("pre_gb_line_guide_show_millis", System.currentTimeMillis());
        } else {
            AppSettingsPrefs.putBoolean("pre_performance_line_guide_shown", true);
        }
    }

    public static void markPerformanceGuideShown() {
        if (GameBoosterState.muted) {
            AppSettingsPrefs.putInt("pre_gb_performance_guide_show_times", AppSettingsPrefs.getInt("pre_gb_performance_guide_show_times", 0) + 1);
        } else {
            AppSettingsPrefs.putBoolean("pre_gb_performance_guide_shown", true);
        }
    }

    @Override // app.guide.Guide
    protected boolean canShowGuide(Context context, boolean isLauncherAlive, int orientation) {
        return super.canShowGuide(context, isLauncherAlive, orientation) && !isPerformanceGuideShown();
    }

    @Override // app.guide.Guide
    protected void onShow() {
        markLineGuideShown();
    }

    @Override // app.guide.Guide
    protected void onPanelShow() {
        markPerformanceGuideShown();
    }
}
