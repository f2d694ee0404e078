/*
 * Turns package change callbacks into CardRefresher.refresh calls, using the context of a weakly
 * held FirstAidKitActivity. After the activity has been collected the callback does nothing, so
 * this listener does not by itself keep the activity from being freed.
 */
package com.miui.firstaidkit;

import home.cards.AppInstallHelper;
import cards.CardRefresher;

import java.lang.ref.WeakReference;

public class FirstAidKitStatusListener implements AppInstallHelper.DataChangeListener {
    private final WeakReference<FirstAidKitActivity> activityRef;

    public FirstAidKitStatusListener(FirstAidKitActivity mFirstAidKitActivity) {
        this.activityRef = new WeakReference(mFirstAidKitActivity);
    }

    @Override
    public void onPackageChanged(String packageName) {
        FirstAidKitActivity mFirstAidKitActivity = (FirstAidKitActivity) this.activityRef.get();
        if (mFirstAidKitActivity != null) {
            CardRefresher.refresh(mFirstAidKitActivity.context, packageName);
        }
    }
}
