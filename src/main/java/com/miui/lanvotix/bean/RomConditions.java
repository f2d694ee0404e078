/*
 * Wraps one RomCondition, the element type of the list that ShowConditions holds as
 * rom_conditions.
 */
package com.miui.lanvotix.bean;

public class RomConditions {
    private RomCondition rom_condition;

    public RomConditions(RomCondition romCondition) {
        this.rom_condition = romCondition;
    }

    public RomCondition getRomCondition() {
        return this.rom_condition;
    }

    public void setRomCondition(RomCondition romCondition) {
        this.rom_condition = romCondition;
    }

    @Override
    public String toString() {
        return "RomConditions{" + "rom_condition=" + this.rom_condition + '}';
    }
}
