/*
 * Keeps a motion's initial position and velocity and hands finish time, stop position and stop
 * speed to MotionSolver, passing the motion itself. Subclasses supply solve and can react to
 * changed initial values through the two hooks.
 */
package miuix.animation.motion;

public abstract class BaseMotion implements Motion {
    private double initialV;
    private double initialX;

    @Override
    public double finishTime() {
        return MotionSolver.finishTime(this);
    }

    @Override
    public double getInitialV() {
        return this.initialV;
    }

    @Override
    public double getInitialX() {
        return this.initialX;
    }

    protected void onInitialVChanged() {
    }

    protected void onInitialXChanged() {
    }

    /**
     * The hook fires only when the value really differs, so repeating a value does nothing.
     * Because the setter is final, subclasses react through onInitialVChanged instead.
     */
    @Override
    public final void setInitialV(double initialV) {
        if (this.initialV != initialV) {
            this.initialV = initialV;
            onInitialVChanged();
        }
    }

    /**
     * Same rule as setInitialV: an equal value leaves state and hook untouched.
     */
    @Override
    public final void setInitialX(double initialX) {
        if (this.initialX != initialX) {
            this.initialX = initialX;
            onInitialXChanged();
        }
    }

    @Override
    public double stopPosition() {
        return MotionSolver.stopPosition(this);
    }

    @Override
    public double stopSpeed() {
        return MotionSolver.stopSpeed(this);
    }
}
