/*
 * Value object for one app's display-size state. Everything is fixed at construction except ratio,
 * which setRatio changes and isEmbedded reads.
 */
package ad.card;

import gamemode.GameModeConstants;

/**
 * One app's display-size state: type 0 none, 1 game mode config, 2 system size compat. active
 * means the app can be embedded; it is embedded while its ratio is undefined.
 */
public class SizeCompatState {
    private final String pkgName;
    private final int type;
    private float ratio;
    private final boolean active;
    private final int gravity;

    public SizeCompatState(String pkgName, int type, float ratio, boolean active, int gravity) {
        this.pkgName = pkgName;
        this.type = type;
        this.ratio = ratio;
        this.active = active;
        this.gravity = gravity;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEmbedded() {
        // Exact float equality with no tolerance: only a ratio equal to
        // GameModeConstants.ratioUndefined counts, so a computed value that is merely close does
        // not.
        return ratio == GameModeConstants.ratioUndefined;
    }

    public int getGravity() {
        return gravity;
    }
}
