package app.soltezo.touch;

/**
 * Reports a touch mode's changed value.
 */
public interface TouchValueCallback {
    void onTouchValueChanged(int mode, int value);
}
