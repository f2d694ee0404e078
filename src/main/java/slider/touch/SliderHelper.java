/*
 * Static entry point taking a slider behavior and a drag flag; its body is empty.
 */
package slider.touch;

public abstract class SliderHelper {
    public static void setDragEnabled(com.miui.superpower.statusbar.slider.SliderBehavior behavior, boolean enabled) {
    }
}
