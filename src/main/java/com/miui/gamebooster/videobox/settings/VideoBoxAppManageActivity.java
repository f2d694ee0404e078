/*
 * The picker base class shows the launchable apps. chosenPackages gives it the ticked set, read
 * from VideoBoxSettings' package list. onAppToggled writes each tick straight back to that list,
 * so the stored list is the only state and no save step exists. The two static helpers each filter
 * a package list and keep its order: one keeps packages the package manager can launch, the other
 * drops packages on VideoBoxSettings' excluded list.
 */
package com.miui.gamebooster.videobox.settings;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.miui.gamebooster.ui.LaunchableAppPickerActivity;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import pelvibex.VideoBoxSettings;

/**
 * Picks the apps the video box opens for: every launchable app, checked when it is in the video
 * box list; a tap adds it to or removes it from the list.
 */
public class VideoBoxAppManageActivity extends LaunchableAppPickerActivity {

    /** The listed packages that are installed with a launcher entry. */
    public static List<String> filterVisibleApps(List<String> packages) {
        // The package manager comes from the application object, so this helper needs no activity.
        PackageManager pm = Application.getInstance().getPackageManager();
        List<String> result = new ArrayList<>();
        // Input order is kept, and duplicates are kept too; a package with no launch intent is
        // simply skipped.
        for (String pkg : packages) {
            if (pm.getLaunchIntentForPackage(pkg) != null) {
                result.add(pkg);
            }
        }
        return result;
    }

    /** The listed packages less the ones the video box is kept away from. */
    public static List<String> getVisibleApps(List<String> packages) {
        // The excluded list is read afresh on every call, so a change in the settings shows on the
        // next call.
        List excluded = VideoBoxSettings.getExcludedPackages(new ArrayList<String>());
        List<String> result = new ArrayList<>();
        for (String pkg : packages) {
            if (!excluded.contains(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    @Override
    protected List<String> chosenPackages() {
        return VideoBoxSettings.getPackageList(new ArrayList<String>());
    }

    @Override
    protected void onAppToggled(ResolveInfo info, boolean checked) {
        // The stored list is copied into a new list before it is edited, so the list the settings
        // returned is not changed in place.
        List packages = new ArrayList(VideoBoxSettings.getPackageList(new ArrayList<String>()));
        String pkg = info.activityInfo.packageName;
        // Removing first and adding back only when checked means a tick never adds a second copy.
        // A ticked package moves to the end of the list, and an untick drops one occurrence.
        packages.remove(pkg);
        if (checked) {
            packages.add(pkg);
        }
        // The whole edited list is written back, replacing the stored one.
        VideoBoxSettings.setPackageList(packages);
    }
}
