/*
 * Adds nothing to ValueEffectModel; its constructor passes every argument straight through.
 */
package app.effect.model;

public final class SubEffectModel extends ValueEffectModel {
    public SubEffectModel(int id, String descRes, DenoiseMode modelValue, boolean checked) {
        super(id, descRes, modelValue, checked);
    }
}
