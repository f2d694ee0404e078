package app.keyframe;

/**
 * Defines information about the keyframe that's currently animating.
 */
public class LottieFrameInfo {

    /**
     * Changed only by set(), so the getters reflect the most recent call.
     */
    private float startFrame;
    private float endFrame;
    private Object startValue;
    private Object endValue;
    private float linearKeyframeProgress;
    private float interpolatedKeyframeProgress;
    private float overallProgress;

    /**
     * The start frame for the {@link Keyframe} that is currently being animated.
     */
    public float getStartFrame() {
        return startFrame;
    }

    /**
     * The end frame for the {@link Keyframe} that is currently being animated.
     */
    public float getEndFrame() {
        return endFrame;
    }

    /**
     * The start value for the {@link Keyframe} that is currently being animated.
     */
    public Object getStartValue() {
        return startValue;
    }

    /**
     * The end value for the {@link Keyframe} that is currently being animated.
     */
    public Object getEndValue() {
        return endValue;
    }

    /**
     * Linear progress of the keyframe.
     */
    public float getLinearKeyframeProgress() {
        return linearKeyframeProgress;
    }

    /**
     * Progress of the keyframe with the interpolator applied.
     */
    public float getInterpolatedKeyframeProgress() {
        return interpolatedKeyframeProgress;
    }

    /**
     * The overall animation progress.
     */
    public float getOverallProgress() {
        return overallProgress;
    }

    /**
     * Overwrites every field and returns this, so one instance can be refilled for each frame
     * instead of allocating a new one.
     */
    public LottieFrameInfo set(float startFrame, float endFrame, Object startValue, Object endValue,
                                float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.linearKeyframeProgress = linearKeyframeProgress;
        this.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        this.overallProgress = overallProgress;
        return this;
    }
}
