/*
 * Forwards each click on the view it is set on to the fragment's onFirstClick, passing the clicked
 * view, so the fragment does all the handling.
 */
package com.miui.policeassist.ui;

import android.view.View;

public final class GuideLawFirstClickListener implements View.OnClickListener {
    public final PoliceassistGuideLawFragment fragment;

    public GuideLawFirstClickListener(PoliceassistGuideLawFragment policeassistGuideLawFragment) {
        this.fragment = policeassistGuideLawFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.onFirstClick(view);
    }
}
