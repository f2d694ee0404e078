/*
 * Holds one mutable float, initially zero, behind a getter and setter.
 */
package app.animation;

public final class FloatHolder {
    private float value = 0f;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
