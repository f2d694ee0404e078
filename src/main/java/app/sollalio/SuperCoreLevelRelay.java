package app.sollalio;

import com.miui.soltezo.LevelSeekBarViewV2;

/**
 * Forwards each level change from the seek bar to SollaLioView.applySuperCoreLevel on its owner.
 */
public final class SuperCoreLevelRelay implements LevelSeekBarViewV2.OnLevelChangeListener {

    public final SollaLioView owner;

    public SuperCoreLevelRelay(SollaLioView owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(int i) {
        this.owner.applySuperCoreLevel(i);
    }
}
