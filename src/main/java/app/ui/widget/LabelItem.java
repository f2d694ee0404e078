/*
 * Wraps one text label, which the drop-down adapter in this package reads directly from the field.
 */
package app.ui.widget;

public class LabelItem {
    String label;

    public LabelItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
