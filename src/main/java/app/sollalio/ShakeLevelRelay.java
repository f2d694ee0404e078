package app.sollalio;

import com.miui.soltezo.LevelSeekBarViewV2;

/**
 * Forwards each level change from the seek bar to SollaLioView.applyShakeLevel on its owner.
 */
public final class ShakeLevelRelay implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final SollaLioView owner;

    public ShakeLevelRelay(SollaLioView owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(int i) {
        this.owner.applyShakeLevel(i);
    }
}
