/*
 * Mutable pair of x and y scale factors, each 1 by default, with an exact equality check and a
 * string form such as 2.0x0.5.
 */
package app.keyframe;

/**
 * Like android.graphics.Point except uses floats instead of ints.
 */
public class ScaleXY {
    private float scaleX;
    private float scaleY;

    public ScaleXY() {
        this(1f, 1f);
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }


    public boolean isEqualTo(float scaleX, float scaleY) {
        // Exact float comparison: values that differ only by rounding count as unequal, and NaN
        // never matches.
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }


    public float getScaleX() {
        return scaleX;
    }


    public float getScaleY() {
        return scaleY;
    }


    public void set(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }
}
