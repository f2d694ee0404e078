/*
 * Runnable that holds the activity and one PackageInfo, and when run passes both to
 * DockAppEditActivity.DockAppLoader.addSystemApp.
 */
package dock.edit.ui;

import android.content.pm.PackageInfo;

import com.miui.dock.edit.DockAppEditActivity;

public final class PackageChangeTask implements Runnable {
    public final DockAppEditActivity activity;
    public final PackageInfo packageInfo;

    public PackageChangeTask(DockAppEditActivity activity, PackageInfo packageInfo) {
        this.activity = activity;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void run() {
        DockAppEditActivity.DockAppLoader.addSystemApp(activity, packageInfo);
    }
}
