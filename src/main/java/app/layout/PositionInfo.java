/*
 * Holds an immutable, serializable record of a scale, an x/y position and an integer index.
 */
package app.layout;

import android.graphics.PointF;

import java.io.Serializable;

public class PositionInfo
        implements Serializable {

    private final float scale;

    private final float positionX;

    private final float positionY;

    private final int index;

    /**
     * Copies the point's coordinates into plain floats, so later changes to the passed PointF do
     * not reach this object; position must not be null.
     */
    public PositionInfo(float scale, PointF position, int index) {
        this.scale = scale;
        positionX = position.x;
        positionY = position.y;
        this.index = index;
    }

    /**
     * Builds a new PointF on each call, so callers may change the result freely.
     */
    public PointF getPosition() {
        return new PointF(positionX, positionY);
    }

    public int getIndex() {
        return index;
    }

    public float getScale() {
        return scale;
    }
}
