/*
 * Abstract named accessor that reads and writes a float on objects of type T.
 */
package app.animation;

public abstract class FloatProperty<T> {

    final String name;

    public FloatProperty(String name) {
        this.name = name;
    }

    public abstract void setValue(T object, float value);

    public abstract float getValue(T object);
}
