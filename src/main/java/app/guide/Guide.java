/*
 * Abstract base for the game guides: each subclass picks a state in its constructor, and that
 * state selects the title. canShowGuide is the shared gate that subclasses narrow with their own
 * shown flags, and onShow and onPanelShow are where they record progress.
 */
package app.guide;

import android.content.Context;

import app.settings.AppSettingsPrefs;
import booster.GameBoosterState;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securityscan.shortcut.ShortcutManager;
import com.miui.securitycenter.R;

public abstract class Guide {
    public int guideId;
    protected int state = 0;

    protected abstract void onPanelShow();

    protected abstract void onShow();

    public Guide(int id) {
        this.guideId = id;
    }

    public String getGuideTitle() {
        int currentState = this.state;
        if (currentState == 1) {
            return ((Context) Application.getInstance()).getResources().getString(R.string.guide_title);
        }
        // State 3 gives guide_title_3 when the booster is muted, else guide_title_2; state 4 gives
        // guide_title_5, state 5 gives guide_title_4, and any other state, such as 0 or 2, an
        // empty string.
        return currentState != 3 ? currentState != 4 ? currentState != 5 ? "" : ((Context) Application.getInstance()).getResources().getString(R.string.guide_title_4) : ((Context) Application.getInstance()).getResources().getString(R.string.guide_title_5) : ((Context) Application.getInstance()).getResources().getString(GameBoosterState.muted ? R.string.guide_title_3 : R.string.guide_title_2);
    }

    protected boolean canShowGuide(Context context, boolean isLauncherAlive, int mode) {
        if (AppSupportUtils.isSupported() && ScreenUtils.isTablet(context)) {
            // Only a supported tablet with mode exactly 1 and the launcher alive passes; every
            // other case returns false.
            return mode == 1 && isLauncherAlive;
        }
        return false;
    }

    /** Whether the game turbo shortcut already stands on the launcher. */
    public static boolean isShortcutCreated() {
        return ShortcutManager.hasShortcut(Application.getInstance(), ShortcutManager.ShortcutType.GAME_TURBO);
    }

    public static boolean shouldShowAnyGuide() {
        boolean z = false;
        String pkg = null;
        String appInfo = AppSettingsPrefs.getString("key_currentbooster_pkg_uid", null);
        if (appInfo != null) {
            // Only the text before the first comma is used as the package; a stored value with no
            // comma is used whole.
            pkg = appInfo.split(",")[0];
        }
        if (SidebarGuide.canShowShoulderGuide() || PerformanceGuide.shouldShowLineGuide() || GameModeGuide.shouldShowAppGuide(pkg) || TabletGuide.shouldShowCasualGuide()) {
            z = true;
        }
        return z;
    }
}
