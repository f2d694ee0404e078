/*
 * Holds a key and a boolean value, and when a performance result arrives it forwards them with
 * both result flags to GameModeHelper.setGameModeWithFlags.
 */
package com.miui.soltezo.utils;

public final class SwitchChangeListener implements event.EventBus.PerformanceListener {
    public final String key;
    public final boolean value;

    public SwitchChangeListener(String key, boolean value) {
        super();
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onResult(boolean firstFlag, boolean secondFlag) {
        // The flags are passed on in the order they arrive, after the stored key and value.
        GameModeHelper.setGameModeWithFlags(this.key, this.value, firstFlag, secondFlag);
    }
}
