/*
 * Abstract class with no members, so it holds no state and cannot be instantiated.
 */
package slider.touch;

public abstract class SliderDefaults {
}
