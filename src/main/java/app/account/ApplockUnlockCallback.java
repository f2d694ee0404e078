package app.account;

/** Told what happens on an app-lock unlock or reset input view. */
public interface ApplockUnlockCallback {
    /** Input began (on the reset page); the argument is the input so far, or null. */
    void onInputStarted(String input);

    /** On the reset page: the full encoded input to set as the new password. */
    void onInputComplete(String password);

    void onUnlockSuccess();

    void onUnlockFailed();
}
