/*
 * A fixed list entry for shared-storage files that no app claims, named with the localized label.
 */
package com.miui.optimizecenter.storage.model;

import app.storage.AppStorageInfo;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

/** The app list's last row: the files of the shared storage that no app or media type claims. */
public class AppPublicStorageInfo extends AppStorageInfo {
    public AppPublicStorageInfo() {
        appName = Application.getInstance().getString(R.string.storage_public_files);
        // Empty rather than null, since the row belongs to no package.
        pkgName = "";
    }
}
