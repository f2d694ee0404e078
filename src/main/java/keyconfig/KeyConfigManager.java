/*
 * Eager singleton with a private constructor; isKeyConfigured forwards the index unchecked to
 * ConfigHelper's singleton, so the answer is whatever ConfigHelper has stored.
 */
package keyconfig;

import app.zenneto.ConfigHelper;

/**
 * Tells the shoulder-key setup screen which of the two keys (0 = left, 1 = right) already has a
 * touch position, as kept by ConfigHelper.
 */
public final class KeyConfigManager {
    private static final KeyConfigManager INSTANCE = new KeyConfigManager();

    private KeyConfigManager() {
    }

    public static KeyConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isKeyConfigured(int index) {
        return ConfigHelper.getInstance().isKeyConfigured(index);
    }
}
