/*
 * Callback pair: one method is told the new extra padding, the other sets horizontal padding and
 * returns a boolean.
 */
package app.ixnelin.ui;

public interface PaddingListener {
    void onExtraPaddingChanged(int padding);

    boolean setExtraHorizontalPadding(int padding);
}
