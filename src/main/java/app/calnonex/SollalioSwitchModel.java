/*
 * Holds one package and uid's six setting values as plain mutable ints. The manager caches one
 * instance per package and uid and changes it in place through the setters, so every holder of the
 * reference sees the updates. Values are stored exactly as given with no range check; the manager
 * clamps them before construction and before each setter call.
 */
package app.calnonex;

public final class SollalioSwitchModel {
    private int finger;
    private int follow;
    private int hotArea;
    private String packageName;
    /**
     * Holds the value stored in the settings_edge column and pushed as the EDGE feature.
     */
    private int restrain;
    private int shake;
    private int uid;
    private int vibrator;

    public SollalioSwitchModel(String packageName, int uid, int follow, int finger, int hotArea, int shake, int vibrator, int restrain) {
        this.packageName = packageName;
        this.uid = uid;
        this.follow = follow;
        this.finger = finger;
        this.hotArea = hotArea;
        this.shake = shake;
        this.vibrator = vibrator;
        this.restrain = restrain;
    }

    public final int getFinger() {
        return this.finger;
    }

    public final int getFollow() {
        return this.follow;
    }

    public final int getHotArea() {
        return this.hotArea;
    }

    public final int getRestrain() {
        return this.restrain;
    }

    public final int getShake() {
        return this.shake;
    }

    public final int getVibrator() {
        return this.vibrator;
    }

    public final void setFinger(int finger) {
        this.finger = finger;
    }

    public final void setFollow(int follow) {
        this.follow = follow;
    }

    public final void setHotArea(int hotArea) {
        this.hotArea = hotArea;
    }

    public final void setRestrain(int restrain) {
        this.restrain = restrain;
    }

    public final void setShake(int shake) {
        this.shake = shake;
    }

    public final void setVibrator(int vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * Used by the debug log after a load; lists the package, uid and all six values.
     */
    @Override
    public String toString() {
        String pkgName = this.packageName;
        int uid = this.uid;
        int follow = this.follow;
        int finger = this.finger;
        int hotArea = this.hotArea;
        int shake = this.shake;
        int vibrator = this.vibrator;
        int restrain = this.restrain;
        return "SollalioSwitchModel(pkgName='" + pkgName + "', uid=" + uid + ", follow=" + follow + ", finger=" + finger + ", hotArea=" + hotArea + ", shake=" + shake + ", vibrator=" + vibrator + ", restrain=" + restrain + ")";
    }
}
