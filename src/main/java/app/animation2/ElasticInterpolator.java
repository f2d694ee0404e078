/*
 * Maps animation progress onto a damped spring curve. recalculate turns the period, damping ratio
 * and mass into a damped frequency, a decay rate and a phase term. getInterpolation returns a
 * decaying mix of cosine and sine plus 1. Each setter stores its input and reruns recalculate
 * before returning this.
 */
package app.animation2;

import android.animation.TimeInterpolator;

public class ElasticInterpolator implements TimeInterpolator {

    private float damping = 0.95f;
    private float period = 0.6f;
    private float startValue = -1;
    private float endValue = -1;
    private float mass = 1f;

    private float stiffness;
    private float dampingCoefficient;

    private float omega;
    private float decayRate;
    private float phaseScale;

    public ElasticInterpolator() {
        recalculate();
    }

    private void recalculate() {
        stiffness = (float) (Math.pow(2 * Math.PI / period, 2) * mass);
        dampingCoefficient = (float) (4 * Math.PI * damping * mass / period);
        omega = (float) Math.sqrt(4 * mass * stiffness - dampingCoefficient * dampingCoefficient) / (2 * mass);
        decayRate = -(dampingCoefficient / 2 * mass);
        phaseScale = (0 - decayRate * startValue) / omega;
    }

    /**
     * Sets the damping ratio and recalculates the spring.
     * @param damping dampingRatio
     */
    public ElasticInterpolator setDamping(float damping) {
        this.damping = damping;
        recalculate();
        return this;
    }

    /**
     * Sets the oscillation period and recalculates the spring.
     * @param period period
     */
    public ElasticInterpolator setPeriod(float period) {
        this.period = period;
        recalculate();
        return this;
    }

    @Override
    public float getInterpolation(float input) {
        // With the defaults, decayRate is about -9.95 and omega about 3.27. Input 0 gives -1·1+1 =
        // 0, and by input 1 the factor e^(-9.95) is near 0.00005, so the result settles at 1.
        return (float) ((endValue * Math.cos(omega * input) + phaseScale * Math.sin(omega * input)) * Math.pow(Math.E, decayRate * input) + 1);
    }
}
