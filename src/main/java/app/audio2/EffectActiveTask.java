/*
 * Holds an effect name and its desired state so that setEffectActive2 can run later as a Runnable.
 */
package app.audio2;

public final class EffectActiveTask implements Runnable {
    public final boolean active;
    public final String effectName;

    public EffectActiveTask(String str, boolean z) {
        this.effectName = str;
        this.active = z;
    }

    @Override
    public final void run() {
        AudioEffectWrapper.setEffectActive2(this.effectName, this.active);
    }
}
