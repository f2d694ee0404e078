package game.p2pupgrade;

import functions.NoArgFunction;

public final class SollalioConfigSupplier implements NoArgFunction {
    public final TencentP2PUpgradeHelper owner;

    public SollalioConfigSupplier(TencentP2PUpgradeHelper owner) {
        this.owner = owner;
    }

    /**
     * Each call delegates to TencentP2PUpgradeHelper.newCallback with the stored owner.
     */
    @Override
    public final Object invoke() {
        return this.owner.newCallback();
    }
}
