/*
 * Forwards download progress callbacks for a package to FirstAidKitActivity.updateProgress,
 * together with the activity's own context field. The activity is held weakly, so once it has been
 * collected each callback is ignored instead of keeping it alive.
 */
package com.miui.firstaidkit;

import home.cards.DownloadStateHelper;

import java.lang.ref.WeakReference;

public class FirstAidKitProgressListener implements DownloadStateHelper.ItemChangeListener {

    private final WeakReference<FirstAidKitActivity> activityRef;

    public FirstAidKitProgressListener(FirstAidKitActivity mFirstAidKitActivity) {
        this.activityRef = new WeakReference<>(mFirstAidKitActivity);
    }

    @Override
    public void onProgress(String packageName, int current, int total) {
        FirstAidKitActivity mFirstAidKitActivity = (FirstAidKitActivity) this.activityRef.get();
        if (mFirstAidKitActivity != null) {
            mFirstAidKitActivity.updateProgress(mFirstAidKitActivity.context, packageName, current, total);
        }
    }
}
