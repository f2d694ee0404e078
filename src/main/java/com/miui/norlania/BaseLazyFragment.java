/*
 * Defers a page's data loading until its view exists and it is marked visible to the user, running
 * the onLazyLoad hook at most once per view lifetime unless lazyLoad forces it. The view callbacks
 * and setUserVisibleHint share the two flags, so whichever of view creation or becoming visible
 * happens last triggers the load, and destroying the view clears both so a recreated view loads
 * again.
 */
package com.miui.norlania;

import android.os.Bundle;
import android.view.View;

import miuix.appcompat.app.Fragment;

public class BaseLazyFragment extends Fragment {
    private boolean loaded;
    private boolean viewCreated;

    public BaseLazyFragment() {
    }

    private boolean isUserVisible() {
        return getUserVisibleHint();
    }

    protected boolean isLazyLoaded() {
        return this.loaded;
    }

    /**
     * Skips both the visibility check and the loaded flag, so a call runs onLazyLoad again even
     * after a load; before the view is created it does nothing.
     */
    public void lazyLoad() {
        if (this.viewCreated) {
            this.loaded = true;
            onLazyLoad();
        }
    }

    protected void tryLazyLoad() {
        if (isUserVisible() && !this.loaded && this.viewCreated) {
            this.loaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
    }

    /**
     * Told each time the page, once it has its view, is shown to the user or hidden again.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.loaded = false;
        this.viewCreated = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.viewCreated) {
            onVisibilityChanged(isVisibleToUser);
        }
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }
}
