/*
 * Holds one colour-temperature choice for a list: a level, a ColorTemperature, an index and a
 * mutable active flag. Items are matched by temperature alone through isSameModel, so level, index
 * and active state do not affect the match.
 */
package app.effect.model;

public final class LightTemperatureModel extends AdapterItem {
    private boolean active;
    private final int fixedOne;
    private final int fixedTwo;
    private final int index;
    /**
     * Starts at -1, but the constructor always overwrites it with the level passed in.
     */
    private int level = -1;
    private ColorTemperature temperature = ColorTemperature.LIGHT_WARM;

    /**
     * Each constant maps to an int from 0 to 2 in declaration order, read through getValue.
     */
    public enum ColorTemperature {
        LIGHT_WARM(0),
        LIGHT_NATURE(1),
        LIGHT_COLD(2);

        private final int value;

        private ColorTemperature(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    public LightTemperatureModel(int level, ColorTemperature modelValue, boolean active, int index) {
        super();
        this.index = index;
        this.fixedOne = 1;
        this.fixedTwo = 2;
        this.level = level;
        this.temperature = modelValue;
        this.active = active;
    }

    public final int getIndex() {
        return this.index;
    }

    public final ColorTemperature getTemperature() {
        return this.temperature;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final int getLevel() {
        return this.level;
    }

    public boolean isSameModel(AdapterItem model) {
        return (model instanceof LightTemperatureModel) && this.temperature == ((LightTemperatureModel) model).temperature;
    }
}
