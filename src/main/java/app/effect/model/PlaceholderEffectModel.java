/*
 * An option with id 0, empty descRes and OFF mode, using the base defaults.
 */
package app.effect.model;

public class PlaceholderEffectModel extends DenoiseConfig {
    public PlaceholderEffectModel() {
        super(0, "", DenoiseMode.OFF, false);
    }
}
