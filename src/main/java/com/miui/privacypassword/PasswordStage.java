/*
 * Lists the password-setting steps. Each constant carries a fixed flag for pattern input, plus a
 * message and two button modes that callers set before showing it.
 */
package com.miui.privacypassword;

/**
 * The steps of setting a privacy password. The screen fills in each step's message and bottom
 * buttons for the chosen password type before showing it; only a pattern is drawn while a step's
 * pattern input is enabled.
 */
public enum PasswordStage {
    Introduction(true),
    ChoiceTooShort(true),
    FirstChoiceValid(false),
    NeedToConfirm(true),
    ConfirmWrong(true),
    ChoiceConfirmed(false);

    /**
     * Enum constants are single shared instances, so a value set here stays for every later use of
     * the stage in the process until it is set again.
     */
    public String headerMessage;
    public CancelRetryState leftMode = CancelRetryState.Gone;
    public ContinueConfirmState rightMode = ContinueConfirmState.Gone;
    public final boolean patternEnabled;

    PasswordStage(boolean patternEnabled) {
        this.patternEnabled = patternEnabled;
    }

    public void setHeaderMessage(String headerMessage) {
        this.headerMessage = headerMessage;
    }

    public void setLeftMode(CancelRetryState leftMode) {
        this.leftMode = leftMode;
    }

    public void setRightMode(ContinueConfirmState rightMode) {
        this.rightMode = rightMode;
    }
}
