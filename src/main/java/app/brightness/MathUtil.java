package app.brightness;

public abstract class MathUtil {
    /**
     * Returns a if a is less than b, otherwise b (also when either value is NaN).
     *
     * @param a First value.
     * @param b Second value.
     */
    public static float min(float a, float b) {
        // Any comparison with NaN is false, so NaN on either side yields b.
        return a < b ? a : b;
    }
}
