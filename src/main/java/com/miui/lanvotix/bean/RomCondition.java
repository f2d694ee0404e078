/*
 * Pairs a start and an end ROM version string, read and written through accessors. Neither value
 * is parsed, compared or checked for order here, and either may be null.
 */
package com.miui.lanvotix.bean;

public class RomCondition {
    private String rom_version_start;
    private String rom_version_end;

    public RomCondition(String start, String end) {
        this.rom_version_start = start;
        this.rom_version_end = end;
    }

    public String getRomVersionEnd() {
        return this.rom_version_end;
    }

    public String getRomVersionStart() {
        return this.rom_version_start;
    }

    public void setRomVersionEnd(String romVersionEnd) {
        this.rom_version_end = romVersionEnd;
    }

    public void setRomVersionStart(String romVersionStart) {
        this.rom_version_start = romVersionStart;
    }

    @Override
    public String toString() {
        return "RomCondition{" + "rom_version_start='" + this.rom_version_start + '\'' +
                ", rom_version_end='" + this.rom_version_end + '\'' +
                '}';
    }
}
