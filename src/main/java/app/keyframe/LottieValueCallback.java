package app.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * Supplies a value for the current frame; by default the value given in the constructor.
 */
public class LottieValueCallback {

    protected Object value;

    /**
     * A single frame info object is refilled on every call, so getValue should not hold on to it
     * after returning.
     */
    private final LottieFrameInfo frameInfo = new LottieFrameInfo();
    private BaseKeyframeAnimation animation;

    /**
     * Leaves value null, so getValue returns null unless it is overridden.
     */
    public LottieValueCallback() {
        this.value = null;
    }

    /**
     * Set the value of this callback.
     */
    public LottieValueCallback(Object value) {
        this.value = value;
    }

    /**
     * Default implementation simply returns the value provided in the constructor. Override this
     * if you want to do custom logic in the value callback.
     */
    public Object getValue(LottieFrameInfo frameInfo) {
        return value;
    }

    /**
     * Fills the shared frame info and passes it to {@link #getValue(LottieFrameInfo)}.
     */
    public final Object getValueFromFrame(float startFrame, float endFrame,
                                           Object startValue, Object endValue, float linearKeyframeProgress,
                                           float interpolatedKeyframeProgress, float overallProgress) {
        // The frame info is filled before getValue runs, so overrides see this frame's data.
        return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue,
                linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public final void setAnimation(BaseKeyframeAnimation animation) {
        this.animation = animation;
    }
}
