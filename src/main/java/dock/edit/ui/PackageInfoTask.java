/*
 * Runnable that holds the activity and one PackageInfo, and when run passes both to
 * DockAppEditActivity.DockAppLoader.addPackageApp.
 */
package dock.edit.ui;

import android.content.pm.PackageInfo;

import com.miui.dock.edit.DockAppEditActivity;

public final class PackageInfoTask implements Runnable {
    public final DockAppEditActivity activity;
    public final PackageInfo packageInfo;

    public PackageInfoTask(DockAppEditActivity activity, PackageInfo packageInfo) {
        this.activity = activity;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addPackageApp(activity, packageInfo);
    }
}
