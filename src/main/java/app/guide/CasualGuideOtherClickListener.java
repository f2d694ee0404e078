/*
 * Click listener that routes each click to CasualModeGuide.runActionOnClick, passing the
 * NoArgFunction given at construction plus the clicked view.
 */
package app.guide;

import android.view.View;

import com.miui.soltezo.guide.CasualModeGuide;

import functions.NoArgFunction;

public final class CasualGuideOtherClickListener implements View.OnClickListener {
    public final NoArgFunction action;

    public CasualGuideOtherClickListener(NoArgFunction noArgFunction) {
        this.action = noArgFunction;
    }

    @Override
    public final void onClick(View view) {
        CasualModeGuide.runActionOnClick(this.action, view);
    }
}
