package game.p2pupgrade;

import functions.NoArgFunction;

public final class SollalioStateSupplier implements NoArgFunction {
    public final TencentP2PUpgradeHelper owner;

    public SollalioStateSupplier(TencentP2PUpgradeHelper owner) {
        this.owner = owner;
    }

    /**
     * Each call delegates to TencentP2PUpgradeHelper.buildInBattleKey with the stored owner.
     */
    @Override
    public final Object invoke() {
        return this.owner.buildInBattleKey();
    }
}
