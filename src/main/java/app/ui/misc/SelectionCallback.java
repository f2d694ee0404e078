/*
 * Interface with one method that hands a Navigator to its implementer.
 */
package app.ui.misc;

public interface SelectionCallback {
    void setNavigator(Navigator navigator);
}
