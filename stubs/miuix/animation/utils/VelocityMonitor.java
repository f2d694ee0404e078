// Stand-in for the maker's miuix value velocity tracker, written from its callers in this tree.
package miuix.animation.utils;

import android.os.SystemClock;

/** Tracks the speed (units per second) of values fed in over time; index picks the value. */
public class VelocityMonitor {
    private double[] last;
    private long lastTime;
    private float[] velocity = new float[0];

    public void update(double... values) {
        long now = SystemClock.uptimeMillis();
        if (last != null && last.length == values.length && now > lastTime) {
            velocity = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                velocity[i] = (float) ((values[i] - last[i]) * 1000 / (now - lastTime));
            }
        }
        last = values.clone();
        lastTime = now;
    }

    public float getVelocity(int index) {
        return index < velocity.length ? velocity[index] : 0f;
    }

    public void clear() {
        last = null;
        velocity = new float[0];
    }
}
