/*
 * A Runnable that calls slideInContent on the guide view it was built with, so the call can be
 * posted for later.
 */
package app.floating;

import com.miui.soltezo.zenneto.widget.TbGuideView;

public final class TbGuideRunnable implements Runnable {
    public final TbGuideView view;

    public TbGuideRunnable(TbGuideView tbGuideView) {
        this.view = tbGuideView;
    }

    @Override
    public final void run() {
        this.view.slideInContent();
    }
}
