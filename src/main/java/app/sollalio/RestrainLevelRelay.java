package app.sollalio;

import com.miui.soltezo.LevelSeekBarViewV2;

/**
 * Forwards each level change from the seek bar to SollaLioView.applyRestrainLevel on its owner.
 */
public final class RestrainLevelRelay implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final SollaLioView owner;

    public RestrainLevelRelay(SollaLioView owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(int i) {
        this.owner.applyRestrainLevel(i);
    }
}
