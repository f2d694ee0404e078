/*
 * Holds one animation keyframe: start and end values, a frame range, and either one interpolator
 * or separate x and y ones, tied to a LottieComposition. Frame numbers become fractions of the
 * composition's duration, computed on the first call and then cached. containsProgress treats
 * these fractions as a half-open range. Numeric values are cast from the stored objects on first
 * use and cached the same way, with sentinel numbers marking fields not yet read. A keyframe built
 * from one value has no composition and always reports progress from 0 to 1.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {

    private final LottieComposition composition;
    public final Object startValue;
    public Object endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    public Float endFrame;

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    // -3.9876458E06F and 784923401 mark values that have not been read yet.
    private float startValueFloat = -3.9876458E06F;
    private float endValueFloat = -3.9876458E06F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one; here it marks progress
     * not yet computed, so a real result equal to it would be recomputed on each call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;



    public Keyframe(
            LottieComposition composition,
            Object startValue,
            Object endValue,
            Interpolator interpolator,
            float startFrame,
            Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        // Single-interpolator form: the x and y interpolators stay null.
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(
            LottieComposition composition,
            Object startValue,
            Object endValue,
            Interpolator xInterpolator,
            Interpolator yInterpolator,
            float startFrame,
            Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        // Split form: the single interpolator stays null while x and y each get their own.
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(
            LottieComposition composition,
            Object startValue,
            Object endValue,
            Interpolator interpolator,
            Interpolator xInterpolator,
            Interpolator yInterpolator,
            float startFrame,
            Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: same start and end value, no interpolators so isStatic is true, and a frame
     * range covering everything; with no composition, progress runs from 0 to 1.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: startFrame 30 in a composition starting at frame 10 and lasting 40 frames
            // gives (30 - 10) / 40 = 0.5.
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;

        }
        if (endProgress == Float.MIN_VALUE) {
            // A null end frame means the keyframe runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Example: frames 30 to 50 over 40 frames add 20 / 40 = 0.5 to a start progress of
                // 0.5, giving 1.0.
                float endValueProgress = (endFrame - startFrame) / composition.getDurationFrames();
                endProgress = startProgress + endValueProgress;
            }
        }
        return endProgress;
    }

    /**
     * Whether this keyframe has no interpolator at all.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    public boolean containsProgress(float progress) {
        // Half-open range: with progress 0.5 to 1.0, a progress of 0.5 is inside but 1.0 is not.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            // Casting an Object to float unboxes a Float; any other boxed type throws
            // ClassCastException and null throws NullPointerException. A value equal to the
            // sentinel is cast again on every call.
            startValueFloat = (float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            endValueFloat = (float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // Same rule for ints: the stored object must be an Integer, and a value equal to the
            // sentinel is cast again on every call.
            startValueInt = (int) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (int) endValue;
        }
        return endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
                + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }


}
