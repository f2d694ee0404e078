/*
 * Backs the launchable-app picker with GameSettingsHelper's game list: listed packages start
 * checked, and each tap adds or removes the tapped app's package together with the uid from its
 * ApplicationInfo.
 */
package com.miui.gamebooster.ui;

import android.content.pm.ResolveInfo;

import com.miui.soltezo.utils.GameSettingsHelper;

import java.util.List;

/**
 * Picks the games the game booster handles: every launchable app, checked when it is in the game
 * list; a tap adds it to or removes it from the list.
 */
public class SelectGameActivity extends LaunchableAppPickerActivity {

    @Override
    protected List<String> chosenPackages() {
        return GameSettingsHelper.getGameList(this);
    }

    @Override
    protected void onAppToggled(ResolveInfo info, boolean checked) {
        String pkg = info.activityInfo.packageName;
        int uid = info.activityInfo.applicationInfo.uid;
        if (checked) {
            GameSettingsHelper.addGame(this, pkg, uid);
        } else {
            GameSettingsHelper.removeGame(this, pkg, uid);
        }
    }
}
