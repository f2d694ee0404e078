/*
 * Set the initial position and velocity, then solve gives position over time as a differentiable
 * function, alongside finish time and stop state.
 */
package miuix.animation.motion;

import miuix.animation.function.Differentiable;

public interface Motion {
    double finishTime();

    double getInitialV();

    double getInitialX();

    void setInitialV(double d);

    void setInitialX(double d);

    Differentiable solve();

    double stopPosition();

    double stopSpeed();
}
