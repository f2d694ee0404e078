/*
 * Runs a friction fling. Each frame, updateValueAndVelocity asks the nested model to decay
 * velocity exponentially over the elapsed time, move the position, and snap slow speeds to zero.
 * The model holds a negative friction coefficient and a rest speed threshold, and the closed-form
 * helpers read these to predict duration and final value. The value is clamped to minValue and
 * maxValue, and only a stop inside those bounds notifies the listener.
 */
package app.animation;

public final class FlingAnimation extends DynamicAnimation<FlingAnimation> {

    final static class FrictionModel {
        /**
         * Equals 1e9, so deltaT is read as nanoseconds.
         */
        private final double nanosPerSecond = 1e6f * 1e3f;

        private float valueThreshold;
        private final MotionState result = new MotionState();
        
        public boolean isAtRest(float value, float velocity){
            return Math.abs(velocity) <  valueThreshold;
        }

        // Friction parameters.
        private float friction = -4.2f;
        /**
         * Starts at the value for the default friction until setFriction runs.
         */
        private double decayFactor = (1 - Math.pow(Math.E, friction));

        void setFriction(float f) {
            // A factor of 1 gives the default -4.2. decayFactor is recomputed so updateState uses
            // the new friction.
            friction = f * -4.2f;
            decayFactor = (1 - Math.pow(Math.E, this.friction));
        }

        void setValueThreshold(float t){
            // For example, t = 1 gives a rest speed of 62.5 units per second.
            this.valueThreshold = t * 62.5f;
        }

        /**
         * Updates the position and velocity of the object
         * @param position Position of the object in the last frame.
         * @param velocity Velocity of the object in the last frame.
         * @param deltaT Time elapsed since the last frame.
         *
         * @return The updated position and velocity of the object.
         */
        MotionState updateState(float position, float velocity, long deltaT){
            // 1 - decayFactor is e^friction, so this is e^(friction * seconds). With friction -4.2
            // and 16 ms it is about 0.935.
            double powT = Math.pow(1 - decayFactor, deltaT / nanosPerSecond);

            result.velocity = (float) (velocity * powT);
            // The step uses the already decayed velocity; for example, 935 * 0.016 adds about 15.
            result.position = (float) (position + (result.velocity * (deltaT / nanosPerSecond)));
            if (isAtRest(result.position, result.velocity)) {
                result.velocity = 0;
            }
            // The same result object is reused, so callers must read it before the next call.
            return result;
        }
    }

    private final FrictionModel frictionModel;
    private PositionListener listener;

    public FlingAnimation(FloatHolder floatHolder, PositionListener listener) {
        super(floatHolder);
        frictionModel = new FrictionModel();
        frictionModel.setValueThreshold(getValueThreshold());
        this.listener = listener;
    }

    @Override
    public FlingAnimation setStartVelocity(float newVelocity) {
        super.setStartVelocity(newVelocity);
        return this;
    }

    @Override
    public FlingAnimation setMinValue(float finalPosition) {
        super.setMinValue(finalPosition);
        return this;
    }

    @Override
    public FlingAnimation setMaxValue(float diff) {
        super.setMaxValue(diff);
        return this;
    }

    private float velocityToTime(float targetV){
        // Inverts v(t) = v0 * e^(friction * t) and returns milliseconds. A zero velocity gives
        // NaN.
        return  (float) (1000d * Math.log(targetV / velocity) / frictionModel.friction);
    }

    public float getDuration(){
        // With velocity 1000, friction -4.2 and threshold 62.5, ln(0.0625) / -4.2 is about 0.66 s,
        // returned as 660.
        return velocityToTime(Math.signum(velocity) * frictionModel.valueThreshold);

    }
    public float getTargetValue(){
        // Integrates the decaying velocity down to the rest threshold. Value 0 and velocity 1000
        // give about 238.1 - 14.9 = 223.2.
        return value - (velocity / frictionModel.friction) + (Math.signum(velocity) * frictionModel.valueThreshold / frictionModel.friction);
    }

    public float getDurationToValue(float targetValue){
        // Solves x = value + (v - velocity) / friction for the velocity reached at targetValue,
        // then turns that velocity into a time.
        return velocityToTime(frictionModel.friction * (targetValue - value + velocity / frictionModel.friction));
    }

    public FlingAnimation setFriction(float friction){
        // Zero and negative values throw; positive values are scaled by -4.2 in the model.
        if (!(friction <= 0))
            frictionModel.setFriction(friction);
        else
            throw new IllegalArgumentException("Friction must be positive");
        return this;
    }

    @Override
    void updateValueThreshold(float minVisibleChange) {
        this.frictionModel.setValueThreshold(minVisibleChange);
    }

    @Override
    boolean updateValueAndVelocity(long deltaT) {
        MotionState result = frictionModel.updateState(value, velocity, deltaT);
        value = result.position;
        velocity = result.velocity;

        // Clamping ends the fling without notifying the listener.
        if (value < minValue) {
            value = minValue;
            return true;
        }

        if (value > maxValue) {
            value = maxValue;
            return true;
        }

        if (isAtEquilibrium(value, velocity)) {
            // The cast truncates toward zero; for example, 223.9 reports 223.
            listener.onUpdate((int) value);
            return true;
        }
        return false;
    }

    boolean isAtEquilibrium(float value, float velocity) {
        return value >= maxValue
                || value <= minValue
                || frictionModel.isAtRest(value, velocity);
    }

    // Notified with the rounded value once the fling comes to rest.
    public interface PositionListener {
        void onUpdate(int value);
    }
}
