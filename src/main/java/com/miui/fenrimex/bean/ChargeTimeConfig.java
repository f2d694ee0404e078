/*
 * Holds fourteen integer charging settings as plain mutable fields, with one getter and one setter
 * each. There is no validation and no link between fields, so any int is kept and an unset field
 * reads as 0. It has the same fields as ChargeCurrentConfig except is_above_35, and its toString
 * covers only some of the fields.
 */
package com.miui.fenrimex.bean;

/**
 * Values are independent of each other. Setters may run in any order, and repeated calls keep the
 * last value.
 */
public class ChargeTimeConfig {
    /**
     * Primitive ints cannot be null, so every field starts at 0 until it is set.
     */
    private int device_standard_power;
    /**
     * The is_ fields are ints, not booleans, and no range is enforced on them here.
     */
    private int is_double_battery;
    private int is_fast_charge_mode;
    private int is_laminated_cell;
    private int is_support_dual_speed;
    /**
     * Each wattage_ field stands alone, and none is derived from device_standard_power or from the
     * others.
     */
    private int wattage_100;
    private int wattage_120;
    private int wattage_210;
    private int wattage_33;
    private int wattage_45;
    private int wattage_55;
    private int wattage_65;
    private int wattage_67;
    private int wattage_90;

    /**
     * Accessor names keep the underscores of the fields, for example getWattage_33 for wattage_33.
     */
    public int getDevice_standard_power() {
        return this.device_standard_power;
    }

    public int getIs_double_battery() {
        return this.is_double_battery;
    }

    public int getIs_fast_charge_mode() {
        return this.is_fast_charge_mode;
    }

    public int getIs_laminated_cell() {
        return this.is_laminated_cell;
    }

    public int getIs_support_dual_speed() {
        return this.is_support_dual_speed;
    }

    public int getWattage_100() {
        return this.wattage_100;
    }

    public int getWattage_120() {
        return this.wattage_120;
    }

    public int getWattage_210() {
        return this.wattage_210;
    }

    public int getWattage_33() {
        return this.wattage_33;
    }

    public int getWattage_45() {
        return this.wattage_45;
    }

    public int getWattage_55() {
        return this.wattage_55;
    }

    public int getWattage_65() {
        return this.wattage_65;
    }

    public int getWattage_67() {
        return this.wattage_67;
    }

    public int getWattage_90() {
        return this.wattage_90;
    }

    /**
     * Setters assign directly, so negative and zero values are kept unchanged.
     */
    public void setDevice_standard_power(int device_standard_power) {
        this.device_standard_power = device_standard_power;
    }

    public void setIs_double_battery(int is_double_battery) {
        this.is_double_battery = is_double_battery;
    }

    public void setIs_fast_charge_mode(int is_fast_charge_mode) {
        this.is_fast_charge_mode = is_fast_charge_mode;
    }

    public void setIs_laminated_cell(int is_laminated_cell) {
        this.is_laminated_cell = is_laminated_cell;
    }

    public void setIs_support_dual_speed(int is_support_dual_speed) {
        this.is_support_dual_speed = is_support_dual_speed;
    }

    public void setWattage_100(int wattage_100) {
        this.wattage_100 = wattage_100;
    }

    public void setWattage_120(int wattage_120) {
        this.wattage_120 = wattage_120;
    }

    public void setWattage_210(int wattage_210) {
        this.wattage_210 = wattage_210;
    }

    public void setWattage_33(int wattage_33) {
        this.wattage_33 = wattage_33;
    }

    public void setWattage_45(int wattage_45) {
        this.wattage_45 = wattage_45;
    }

    public void setWattage_55(int wattage_55) {
        this.wattage_55 = wattage_55;
    }

    public void setWattage_65(int wattage_65) {
        this.wattage_65 = wattage_65;
    }

    public void setWattage_67(int wattage_67) {
        this.wattage_67 = wattage_67;
    }

    public void setWattage_90(int wattage_90) {
        this.wattage_90 = wattage_90;
    }

    /**
     * Prints ten of the fourteen fields. Unlike ChargeCurrentConfig's version it includes
     * wattage_90, while is_laminated_cell, is_support_dual_speed, wattage_100 and wattage_45 are
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ChargeTimeConfig{device_standard_power=");
        sb.append(this.device_standard_power);
        sb.append(", is_fast_charge_mode=");
        sb.append(this.is_fast_charge_mode);
        sb.append(", is_double_battery=");
        sb.append(this.is_double_battery);
        sb.append(", wattage_33=");
        sb.append(this.wattage_33);
        sb.append(", wattage_55=");
        sb.append(this.wattage_55);
        sb.append(", wattage_65=");
        sb.append(this.wattage_65);
        sb.append(", wattage_67=");
        sb.append(this.wattage_67);
        sb.append(", wattage_90=");
        sb.append(this.wattage_90);
        sb.append(", wattage_120=");
        sb.append(this.wattage_120);
        sb.append(", wattage_210=");
        sb.append(this.wattage_210);
        // A fresh object prints ChargeTimeConfig{device_standard_power=0, is_fast_charge_mode=0,
        // ..., wattage_210=0}.
        sb.append('}');
        return sb.toString();
    }
}
