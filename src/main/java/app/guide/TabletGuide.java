/*
 * Casual-mode guide for tablets, state 4, backed by two boolean preferences. onShow sets the line
 * flag and onPanelShow sets the casual flag. canShowGuide checks only the casual flag, while the
 * static shouldShowCasualGuide needs both unset, so it turns false after the first show even
 * though canShowGuide still passes until the panel opens.
 */
package app.guide;

import android.content.Context;

import app.settings.AppSettingsPrefs;

public class TabletGuide extends Guide {
    public TabletGuide(int id) {
        super(id);
        this.state = 4;
    }

    private static boolean isCasualGuideShown() {
        return AppSettingsPrefs.getBoolean("pre_gb_guide_show", false);
    }

    private static boolean isLineGuideShown() {
        return AppSettingsPrefs.getBoolean("pre_gb_line_guide_shown", false);
    }

    public static boolean shouldShowCasualGuide() {
        return !isLineGuideShown() && !isCasualGuideShown();
    }

    private static void markCasualGuideShown() {
        AppSettingsPrefs.putBoolean("pre_gb_guide_show", true);
    }

    private static void markLineGuideShown() {
        AppSettingsPrefs.putBoolean("pre_gb_line_guide_shown", true);
    }

    @Override // app.guide.Guide
    protected boolean canShowGuide(Context context, boolean isLauncherAlive, int orientation) {
        return super.canShowGuide(context, isLauncherAlive, orientation) && !isCasualGuideShown();
    }

    @Override // app.guide.Guide
    protected void onShow() {
        markLineGuideShown();
    }

    @Override // app.guide.Guide
    protected void onPanelShow() {
        markCasualGuideShown();
    }
}
