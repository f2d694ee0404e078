/*
 * Adds an animated solid color and an optional color filter to the fill drawing done by
 * BaseFillLayer. The constructor passes the model's opacity and start-point animations and its
 * gradient settings to BaseFillLayer. Each draw copies the current color onto paint, plus the
 * filter when one is set, before delegating. Value callbacks can override the color or install,
 * replace or remove the filter.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animation.transform.ColorKeyframeAnimation;
import animation.transform.ConstantKeyframe;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.model.layer.BaseLayer;
import model.ShapeLayerModel;
import app.keyframe.LottieValueCallback;

public class ShapeFillLayer extends BaseFillLayer {
    private final BaseLayer layer;
    private final String name;
    private final BaseKeyframeAnimation colorAnimation;
    private final boolean hidden;
    private BaseKeyframeAnimation colorFilterAnimation;


    public ShapeFillLayer(LottieDrawable drawable, BaseLayer layer, ShapeLayerModel shapeLayerModel) {
        super(drawable, layer, shapeLayerModel.getOpacity().createAnimation(), shapeLayerModel.getStartPoint().createAnimation(), shapeLayerModel.getGradientType(), shapeLayerModel.getEndPoint(), shapeLayerModel.getHighlightLength(), shapeLayerModel.getGradientColor(), shapeLayerModel.getHighlightAngle());
        this.layer = layer;
        this.name = shapeLayerModel.getName();
        this.hidden = shapeLayerModel.isHidden();
        this.colorAnimation = shapeLayerModel.getColor().createAnimation();
        this.colorAnimation.addUpdateListener(this);
        layer.addAnimation(this.colorAnimation);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void addValueCallback(Object property, LottieValueCallback callback) {
        super.addValueCallback(property, callback);
        // Base callbacks are applied first. STROKE_COLOR then redirects the color animation to the
        // callback.
        if (property == LottieProperty.STROKE_COLOR) {
            this.colorAnimation.setValueCallback(callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // Any previous filter animation leaves the layer before being replaced, so at most one
            // is registered at a time. A null callback just removes it.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            this.colorFilterAnimation = new ConstantKeyframe(callback);
            this.colorFilterAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden fills draw nothing, not even through the base layer.
        if (this.hidden) {
            return;
        }
        // The cast requires the color model to produce a ColorKeyframeAnimation. The color is set
        // on every draw, before super draws with paint.
        this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getColor());
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.getValue());
        }
        super.drawLayer(canvas, parentMatrix, parentAlpha);
    }
}
