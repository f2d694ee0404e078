package game.p2pupgrade;

import functions.NoArgFunction;

public final class SollalioSensorSupplier implements NoArgFunction {
    public final P2PUpgradeHelper owner;

    public SollalioSensorSupplier(P2PUpgradeHelper owner) {
        this.owner = owner;
    }

    /**
     * Each call delegates to P2PUpgradeHelper.isGameSupported with the stored owner.
     */
    @Override
    public final Object invoke() {
        return this.owner.isGameSupported();
    }

}
