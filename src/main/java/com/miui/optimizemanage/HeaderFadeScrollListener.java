/*
 * Passes the list's scroll percentage to ResultFragment.updateAlphaFor for its fragment.
 */
package com.miui.optimizemanage;

import com.miui.common.customview.AutoPasteRecyclerView;

/** Fades the result page's header as the list scrolls over it. */
public final class HeaderFadeScrollListener implements AutoPasteRecyclerView.ScrollPercentListener {
    private final ResultFragment fragment;

    public HeaderFadeScrollListener(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPercentChanged(float percent) {
        // The percentage goes to the fragment unchanged; any mapping to alpha happens there.
        ResultFragment.updateAlphaFor(this.fragment, percent);
    }
}
