/*
 * A LiveData observer that passes each global ad to ResultFragment.applyGlobalAdTo for its
 * fragment.
 */
package com.miui.optimizemanage;

import androidx.lifecycle.Observer;

import com.miui.international.bean.OptimizeGlobalAdBean;

/** Puts a global ad that arrives after the result list was built into the list. */
public final class GlobalAdObserver implements Observer<OptimizeGlobalAdBean> {
    private final ResultFragment fragment;

    public GlobalAdObserver(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(OptimizeGlobalAdBean globalAd) {
        // LiveData also delivers the value it already holds when observing starts.
        ResultFragment.applyGlobalAdTo(this.fragment, globalAd);
    }
}
