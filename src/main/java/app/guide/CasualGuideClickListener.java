/*
 * Click listener that hands the NoArgFunction stored at construction and the clicked view to
 * CasualModeGuide.invokeAction on every click.
 */
package app.guide;

import android.view.View;

import com.miui.soltezo.guide.CasualModeGuide;

import functions.NoArgFunction;

public final class CasualGuideClickListener implements View.OnClickListener {
    public final NoArgFunction action;

    public CasualGuideClickListener(NoArgFunction noArgFunction) {
        this.action = noArgFunction;
    }

    @Override
    public final void onClick(View view) {
        CasualModeGuide.invokeAction(this.action, view);
    }
}
