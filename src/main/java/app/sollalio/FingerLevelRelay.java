package app.sollalio;

import com.miui.soltezo.LevelSeekBarViewV2;

/**
 * Forwards each level change from the seek bar to SollaLioView.applyFingerLevel on its owner.
 */
public final class FingerLevelRelay implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final SollaLioView owner;

    public FingerLevelRelay(SollaLioView owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(int i) {
        this.owner.applyFingerLevel(i);
    }
}
