/*
 * Level-change listener that passes each new level, along with the OptionPageView it was built
 * with, to OptionPageView.dispatchLevelChanged.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import com.miui.soltezo.LevelSeekBarViewV2;

// 档位滑块监听器，交由 OptionPageView 处理
public final class LevelSeekBarListener implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final OptionPageView host;

    public LevelSeekBarListener(OptionPageView host) {
        this.host = host;
    }

    @Override
    public final void onLevelChanged(int level) {
        OptionPageView.dispatchLevelChanged(host, level);
    }
}
