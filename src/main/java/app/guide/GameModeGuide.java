/*
 * Guide tied to one game package, using state 2, which getGuideTitle has no branch for, so its
 * title is an empty string. setPkgName must run before canShowGuide, onShow or onPanelShow, since
 * each passes pkgName to PriviTorManager. Showing the guide calls addRatioGame for the package and
 * showing the panel calls removeRatioGame for it.
 */
package app.guide;

import android.content.Context;

import privitor.PriviTorManager;

public class GameModeGuide extends Guide {
    public String pkgName;

    public GameModeGuide(int id) {
        super(id);
        this.state = 2;
    }

    public static boolean isAppWhitelisted(String pkgName) {
        return PriviTorManager.isRatioSupportedByUser(pkgName);
    }

    /**
     * pkg is null when Guide.shouldShowAnyGuide finds no stored booster entry, and both checks
     * receive it as is.
     */
    public static boolean shouldShowAppGuide(String pkg) {
        return isAppBlacklisted(pkg) || isAppWhitelisted(pkg);
    }

    public static boolean isAppBlacklisted(String pkgName) {
        return PriviTorManager.isGameRatioSupported(pkgName);
    }

    @Override // app.guide.Guide
    protected boolean canShowGuide(Context context, boolean isLauncherAlive, int orientation) {
        return super.canShowGuide(context, isLauncherAlive, orientation) && PriviTorManager.isRatioSupportedByUser(this.pkgName);
    }

    @Override // app.guide.Guide
    protected void onShow() {
        PriviTorManager.addRatioGame(this.pkgName);
    }

    @Override // app.guide.Guide
    protected void onPanelShow() {
        PriviTorManager.removeRatioGame(this.pkgName);
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
