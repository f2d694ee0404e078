/*
 * Shoulder-key guide, state 1, tracked by the pre_shoudler_guide_show preference. Its first show
 * logs an event and calls ConfigHelper.markGuideShown, and opening the panel logs another event
 * and sets the preference, after which canShowGuide and shouldShowShoulderGuide both return false.
 */
package app.guide;

import android.content.Context;

import app.settings.AppSettingsPrefs;
import app.zenneto.ConfigHelper;
import app.zenneto.EventTracker;
import app.zenneto.ZenneToManager;

public class SidebarGuide extends Guide {
    public SidebarGuide(int id) {
        super(id);
        this.state = 1;
    }

    public static boolean isShoulderGuideShown() {
        return AppSettingsPrefs.getBoolean("pre_shoudler_guide_show", false);
    }

    public static boolean shouldShowShoulderGuide() {
        return ZenneToManager.getInstance().isSupported() && !isShoulderGuideShown();
    }

    public static boolean canShowShoulderGuide() {
        // Also requires ConfigHelper.isGuideShown to be false, the flag that onShow marks, so this
        // check can stop passing before the panel opens.
        return shouldShowShoulderGuide() && !ConfigHelper.isGuideShown();
    }

    public static void markShoulderGuideShown() {
        AppSettingsPrefs.putBoolean("pre_shoudler_guide_show", true);
    }

    @Override // app.guide.Guide
    protected boolean canShowGuide(Context context, boolean isLauncherAlive, int orientation) {
        return super.canShowGuide(context, isLauncherAlive, orientation) && !isShoulderGuideShown();
    }

    @Override // app.guide.Guide
    protected void onShow() {
        EventTracker.track("shoulder_key_guide_first");
        ConfigHelper.markGuideShown();
    }

    @Override // app.guide.Guide
    protected void onPanelShow() {
        EventTracker.track("shoulder_key_guide_pannel_show");
        markShoulderGuideShown();
    }
}
