/*
 * Returns the negation of GtbSupport.isMiddleAndLiteCnDevice, so that one check alone decides the
 * mode.
 */
package app.modecheck;

import app.shield.GtbSupport;

/**
 * Whether the game turbo runs in its full ("advanced") mode. China builds on low-memory devices
 * get the reduced mode, with the casual panel instead of quick chat.
 */
public class ModeChecker {

    public static boolean isModeOn() {
        return !GtbSupport.isMiddleAndLiteCnDevice();
    }
}
