/*
 * Supplies a value that comes wholly from a value callback, with no keyframes: the fixed
 * constantValue is handed to the callback as both start and end value, along with the stored
 * progress.
 */
package animation.transform;

import app.keyframe.Keyframe;
import app.keyframe.LottieValueCallback;

import java.util.Collections;

public class ConstantKeyframe extends BaseKeyframeAnimation {

    private final Object constantValue;


    public ConstantKeyframe(LottieValueCallback valueCallback) {
        this(valueCallback, null);
    }


    public ConstantKeyframe(LottieValueCallback valueCallback, Object constantValue) {
        super(Collections.emptyList());
        setValueCallback(valueCallback);
        this.constantValue = constantValue;
    }

    @Override
    public void notifyListeners() {
        // Listeners are only notified once a value callback is set.
        if (valueCallback != null) {
            super.notifyListeners();
        }
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    float getMaxProgress() {
        return 1f;
    }

    @Override
    public Object getValue() {
        // A value callback must be set before this is called; both frames are passed as 0, and the
        // linear progress fills all three progress arguments.
        return valueCallback.getValueFromFrame(0, 0, constantValue, constantValue,
                getLinearCurrentKeyframeProgress(), getLinearCurrentKeyframeProgress(), getLinearCurrentKeyframeProgress());
    }

    @Override
    Object getValue(Keyframe keyframe, float keyframeProgress) {
        return getValue();
    }
}
