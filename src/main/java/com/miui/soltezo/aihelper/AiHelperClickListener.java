/*
 * Forwards a click on any view it is attached to to the helper view's back listener, and does
 * nothing while that listener is null.
 */
package com.miui.soltezo.aihelper;

import android.view.View;

public final class AiHelperClickListener implements View.OnClickListener {
    public final AiHelperView helper;

    public AiHelperClickListener(AiHelperView aiHelperView) {
        this.helper = aiHelperView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.helper.getBackListener() != null) this.helper.getBackListener().invoke();
    }
}
