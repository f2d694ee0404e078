package app.soltezo.touch;

/**
 * Reports an applied value together with its option.
 */
public interface TouchValueCallback {
    void onSettingsApplied(final int value,  int option);
}
