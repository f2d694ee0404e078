/*
 * Runnable that holds the activity and one PackageInfo, and when run passes both to
 * DockAppEditActivity.DockAppLoader.addInstalledApp.
 */
package dock.edit.ui;

import android.content.pm.PackageInfo;

import com.miui.dock.edit.DockAppEditActivity;

public final class PackageRemoveTask implements Runnable {
    public final DockAppEditActivity activity;
    public final PackageInfo packageInfo;

    public PackageRemoveTask(DockAppEditActivity activity, PackageInfo packageInfo) {
        this.activity = activity;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addInstalledApp(activity, packageInfo);
    }
}
