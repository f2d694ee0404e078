/*
 * A single entry point that hands the context to BoosterSettings.initialize; it keeps no state of
 * its own.
 */
package app.gameturbo;

import android.content.Context;

import booster.BoosterSettings;

/**
 * Readies the game booster settings the turbo panel reads, the first time the panel is built.
 */
public class GameTurboInit {

    public static void init(Context context) {
        BoosterSettings.initialize(context);
    }
}
