/*
 * Keeps one color string fixed at construction and returns it unchanged, with no parsing or
 * checking.
 */
package model;

/** One color the shoulder-key light effect can take, as a color string ("#FF6C69"). */
public class ColorOption {
    private final String color;

    public ColorOption(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
