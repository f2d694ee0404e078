/*
 * Runnable that holds a VoiceChangerView and a tip string and, when run, passes the string to the
 * view's showTipsStatic.
 */
package com.miui.gamebooster.customview;

import com.miui.soltezo.customview.VoiceChangerView;

public final class DelayedInvoker implements Runnable {
    public final VoiceChangerView view;
    public final String tips;

    public DelayedInvoker(VoiceChangerView view, String tips) {
        this.view = view;
        this.tips = tips;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.showTipsStatic(this.tips);
    }
}
