/*
 * Content kind that rewrites shape path data. FillPathContent hands these to its path animation.
 */
package app.shape;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeData;

public interface ShapeModifier extends Content {
    ShapeData modifyPath(ShapeData shapeData);
}
