package game.p2pupgrade;

import functions.NoArgFunction;

public final class SollalioSensorSupplier implements NoArgFunction {
    public final TencentP2PUpgradeHelper owner;

    public SollalioSensorSupplier(TencentP2PUpgradeHelper owner) {
        this.owner = owner;
    }

    /**
     * Each call delegates to TencentP2PUpgradeHelper.checkGameSupported with the stored owner.
     */
    @Override
    public final Object invoke() {
        return this.owner.checkGameSupported();
    }

}
