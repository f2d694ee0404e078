package app.sollalio;

import com.miui.soltezo.LevelSeekBarViewV2;

/**
 * Forwards each level change from the seek bar to SollaLioView.applyHotAreaLevel on its owner.
 */
public final class HotAreaLevelRelay implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final SollaLioView owner;

    public HotAreaLevelRelay(SollaLioView owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(int i) {
        this.owner.applyHotAreaLevel(i);
    }
}
