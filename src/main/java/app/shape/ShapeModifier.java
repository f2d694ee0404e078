package app.shape;

import model.ShapeData;

/**
 * Content that takes a shape's vertex data and returns adjusted vertex data.
 */
public interface ShapeModifier extends Content {
    ShapeData modifyPath(ShapeData shapeData);
}
