/*
 * Builds one keyframe animation per transform component (anchor point, position, scale, rotation,
 * skew, skew angle and three opacities) from a model transform, keeps them in step and turns their
 * current values into an android.graphics.Matrix. Components missing from the model stay null, and
 * every method skips them except addAnimations, which hands each field to the layer as it stands.
 * setProgress moves every component to one progress value, and getMatrix then reads those values,
 * so setProgress must come first for the matrix to show that frame. Both getMatrix and
 * getMatrixForProgress reset and return the same Matrix object, so a caller that keeps a result
 * must copy it before calling either again.
 */
package animation.transform;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.model.layer.BaseLayer;


import java.util.Collections;

public class AnimatableTransform {

    /**
     * Each component stays null when the model transform has no such part; setValueCallback may
     * later fill it in or replace it.
     */
    private BaseKeyframeAnimation anchorPoint;
    private BaseKeyframeAnimation position;
    private BaseKeyframeAnimation scale;
    private BaseKeyframeAnimation rotation;
    private BaseKeyframeAnimation opacity;
    /**
     * Skew and skew angle are typed as FloatKeyframeAnimation because getMatrix reads them with
     * getFloatValue.
     */
    private FloatKeyframeAnimation skew;
    private FloatKeyframeAnimation skewAngle;
    private BaseKeyframeAnimation startOpacity;
    private BaseKeyframeAnimation endOpacity;

    /**
     * Reused for every result: getMatrix and getMatrixForProgress both reset and return this one
     * instance.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix rotationMatrix;
    private final Matrix skewMatrix;
    private final Matrix skewRotationMatrix;
    /**
     * Nine-entry scratch array in android.graphics.Matrix index order; Matrix.setValues copies it,
     * so one array serves all three skew matrices in turn.
     */
    private final float[] matrixValues;

    public AnimatableTransform(com.airbnb.lottie.model.animatable.AnimatableTransform transform) {
        // Each part becomes a live animation through createAnimation only when the model has it.
        anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();

        // The cast requires the model's skew animation to be a FloatKeyframeAnimation; any other
        // type throws ClassCastException here.
        skew = transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
        // The skew scratch matrices and value array are allocated at construction, since a skew
        // value callback may add skew later. They are used only by the skew branch of getMatrix.
        rotationMatrix = new Matrix();
        skewMatrix = new Matrix();
        skewRotationMatrix = new Matrix();
        matrixValues = new float[9];
        skewAngle = transform.getSkewAngle() == null ? null : (FloatKeyframeAnimation) transform.getSkewAngle().createAnimation();

        if (transform.getOpacity() != null) {
            opacity = transform.getOpacity().createAnimation();
        }

        if (transform.getStartOpacity() != null) {
            startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }

        if (transform.getEndOpacity() != null) {
            endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Zeroes all nine entries so each skew matrix starts blank and only the entries set after it
     * are nonzero.
     */
    private void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0f;
        }
    }

    /**
     * Unlike addUpdateListener, this makes no null check, so absent components are passed to the
     * layer as null.
     */
    public void addAnimations(BaseLayer layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);

        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAngle);
    }

    /**
     * The one listener is attached to every non-null component, so a change in any of them reaches
     * it.
     */
    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }

        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }

        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }

        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAngle != null) {
            skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Returns true if the property is a transform property handled here. A missing component is
     * replaced by a ValueCallbackKeyframeAnimation seeded with a neutral value (zero point, new ScaleXY,
     * rotation 0, opacity 100), so the callback has a value to override. Components created here
     * reach a layer or listener only if addAnimations or addUpdateListener is called afterwards.
     */
    public boolean setValueCallback(Object property, LottieValueCallback valueCallback) {
        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
            if (anchorPoint == null) {
                anchorPoint = new ValueCallbackKeyframeAnimation(valueCallback, new PointF());
            } else {
                anchorPoint.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION) {
            if (position == null) {
                position = new ValueCallbackKeyframeAnimation(valueCallback, new PointF());
            } else {
                position.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_X) {
            // The X and Y callbacks apply only when position is split into separate X and Y
            // animations; otherwise false is returned and position is left unchanged.
            if (position instanceof SplitDimensionPathKeyframeAnimation) {
                ((SplitDimensionPathKeyframeAnimation) position).setXValueCallback(valueCallback);
            } else {
                return false;
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION_Y) {
            if (position instanceof SplitDimensionPathKeyframeAnimation) {
                ((SplitDimensionPathKeyframeAnimation) position).setYValueCallback(valueCallback);
            } else {
                return false;
            }
        } else if (property == LottieProperty.TRANSFORM_SCALE) {
            if (scale == null) {
                scale = new ValueCallbackKeyframeAnimation(valueCallback, new ScaleXY());
            } else {
                scale.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_ROTATION) {
            if (rotation == null) {
                rotation = new ValueCallbackKeyframeAnimation(valueCallback, 0f);
            } else {
                rotation.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_OPACITY) {
            if (opacity == null) {
                opacity = new ValueCallbackKeyframeAnimation(valueCallback, 100);
            } else {
                opacity.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new ValueCallbackKeyframeAnimation(valueCallback, 100f);
            } else {
                startOpacity.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new ValueCallbackKeyframeAnimation(valueCallback, 100f);
            } else {
                endOpacity.setValueCallback(valueCallback);
            }
        } else if (property == LottieProperty.TRANSFORM_SKEW) {
            if (skew == null) {
                // Unlike the other components, an absent skew is built as a FloatKeyframeAnimation
                // holding one keyframe of 0 and then given the callback, since the field type and
                // getMatrix need getFloatValue.
                skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
            }
            skew.setValueCallback(valueCallback);
        } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
            if (skewAngle == null) {
                skewAngle = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
            }
            skewAngle.setValueCallback(valueCallback);
        } else {
            return false;
        }
        // Reached by every property handled above.
        return true;
    }

    public BaseKeyframeAnimation getEndOpacity() {
        return endOpacity;
    }

    public Matrix getMatrix() {
        // Steps are prepended with pre calls, so a point is mapped in the reverse of their order
        // here: shifted by minus the anchor point, scaled, skewed, rotated, then moved by
        // position. Example: anchor (10, 0), scale 2 and position (100, 0) send (20, 0) to (10,
        // 0), then (20, 0), then (120, 0).
        matrix.reset();
        if (position != null) {
            PointF p = (PointF) position.getValue();
            // A null or zero position adds no step.
            if (p != null && (p.x != 0f || p.y != 0f)) {
                matrix.preTranslate(p.x, p.y);
            }
        }

        if (rotation != null) {
            // After a value callback, rotation may be a ValueCallbackKeyframeAnimation, whose value is read with
            // getValue instead of getFloatValue.
            float rotationX =
                    rotation instanceof ValueCallbackKeyframeAnimation
                            ? (float) ((ValueCallbackKeyframeAnimation) rotation).getValue()
                            : ((FloatKeyframeAnimation) rotation).getFloatValue();
            // Rotation is in degrees; 0 adds no step.
            if (rotationX != 0f) {
                matrix.preRotate(rotationX);
            }
        }

        if (skew != null) {
            // The skew axis angle is 90 minus the skew angle, in degrees; with no skew angle, cos
            // 0 and sin 1 are used, the values a skew angle of 0 gives.
            float cosAngle = skewAngle == null ? 0f : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90f));
            float sinAngle = skewAngle == null ? 1f : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90f));

            // Skew is in degrees; for example 45 gives a tangent of 1.
            float tanSkewAngle = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            resetMatrixValues();
            // rotationMatrix maps (x, y) to (cos*x + sin*y, -sin*x + cos*y), turning the skew axis
            // onto the x axis.
            matrixValues[Matrix.MSCALE_X] = cosAngle;
            matrixValues[Matrix.MSKEW_X] = sinAngle;
            matrixValues[Matrix.MSKEW_Y] = -sinAngle;
            matrixValues[Matrix.MSCALE_Y] = cosAngle;
            matrixValues[Matrix.MPERSP_2] = 1f;
            rotationMatrix.setValues(matrixValues);

            resetMatrixValues();
            // skewMatrix shears by tan along y: (x, y) becomes (x, y + tan*x).
            matrixValues[Matrix.MSCALE_X] = 1f;
            matrixValues[Matrix.MSKEW_Y] = tanSkewAngle;
            matrixValues[Matrix.MSCALE_Y] = 1f;
            matrixValues[Matrix.MPERSP_2] = 1f;
            skewMatrix.setValues(matrixValues);

            resetMatrixValues();
            // skewRotationMatrix is the inverse rotation, turning the x axis back onto the skew
            // axis.
            matrixValues[Matrix.MSCALE_X] = cosAngle;
            matrixValues[Matrix.MSKEW_X] = -sinAngle;
            matrixValues[Matrix.MSKEW_Y] = sinAngle;
            matrixValues[Matrix.MSCALE_Y] = cosAngle;
            matrixValues[Matrix.MPERSP_2] = 1f;
            skewRotationMatrix.setValues(matrixValues);

            // Chained so a point is rotated by rotationMatrix, sheared, then rotated back. Example
            // with no skew angle and skew 45: (0, 1) goes to (1, 0), then (1, 1), then (-1, 1), a
            // horizontal shear of x minus y.
            skewMatrix.preConcat(rotationMatrix);
            skewRotationMatrix.preConcat(skewMatrix);
            matrix.preConcat(skewRotationMatrix);
        }

        if (scale != null) {
            ScaleXY scaleTransform = (ScaleXY) scale.getValue();
            // A unit scale on both axes adds no step.
            if (scaleTransform.getScaleX() != 1f || scaleTransform.getScaleY() != 1f) {
                matrix.preScale(scaleTransform.getScaleX(), scaleTransform.getScaleY());
            }
        }
        if (anchorPoint != null) {
            PointF a = (PointF) anchorPoint.getValue();
            // Minus the anchor point is applied to each point first, so scale, skew and rotation
            // act about the anchor.
            if (a.x != 0f || a.y != 0f) {
                matrix.preTranslate(-a.x, -a.y);
            }
        }
        return matrix;
    }

    /**
     * Builds a partial transform for a fraction progress of the current position, scale and
     * rotation without changing any component's progress: translation is position times progress,
     * scale is each scale factor to the power progress, and rotation is rotation times progress.
     * Skew is left out. Example: scale 4 with progress 0.5 gives 2, and progress 0 gives the
     * identity.
     */
    public Matrix getMatrixForProgress(float progress) {
        PointF position = this.position == null ? null : (PointF) this.position.getValue();
        ScaleXY scale = this.scale == null ? null : (ScaleXY) this.scale.getValue();
        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress);
        }
        if (scale != null) {
            double scaleFactor = Math.pow(scale.getScaleX(), progress);
            double scaleFactorY = Math.pow(scale.getScaleY(), progress);
            matrix.preScale((float) scaleFactor, (float) scaleFactorY);
        }
        if (rotation != null) {
            float rotation = (float) this.rotation.getValue();
            PointF anchorPoint = this.anchorPoint == null ? null : (PointF) this.anchorPoint.getValue();
            // Here the anchor point is the rotation pivot rather than a shift applied to every
            // point as in getMatrix.
            matrix.preRotate(rotation * progress, anchorPoint == null ? 0f : anchorPoint.x, anchorPoint == null ? 0f : anchorPoint.y);
        }
        return matrix;
    }

    public BaseKeyframeAnimation getOpacity() {
        return opacity;
    }

    public BaseKeyframeAnimation getStartOpacity() {
        return startOpacity;
    }

    /**
     * Pushes one progress value to every non-null component; call it before getMatrix so the
     * matrix reads this frame's values.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }
        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }
        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAngle != null) {
            skewAngle.setProgress(progress);
        }
    }
}
