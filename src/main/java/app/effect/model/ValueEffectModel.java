/*
 * A concrete DenoiseConfig that takes any mode and checked state and keeps the base behaviour
 * unchanged.
 */
package app.effect.model;

public class ValueEffectModel extends DenoiseConfig {
    public ValueEffectModel(int id, String descRes, DenoiseMode modelValue, boolean checked) {
        super(id, descRes, modelValue, checked);
    }
}
