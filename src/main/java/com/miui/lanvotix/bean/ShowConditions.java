/*
 * Holds a questionnaire's show rules: the configured delay times, the version and ROM lists, the
 * history of delay times already shown, and the delay time currently in effect. Questionnaire
 * reads the history through getShowDelayTimeMap and appends to the list returned by
 * getShowed_delay_time, so both views share the same record objects.
 */
package com.miui.lanvotix.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowConditions {
    private int show_time;
    private List<Integer> delay_time;
    private List<Integer> miui_version;
    private List<ShowedDelayTime> showed_delay_time;
    private List<RomConditions> rom_conditions;
    /**
     * Starts at -1 and changes only through setValidDelayTime. Questionnaire uses it as the
     * history key and in the settings id.
     */
    private int validDelayTime = -1;

    public ShowConditions(int showTime, List<Integer> delayTime, List<Integer> miuiVersion, List<RomConditions> romConditions, List<ShowedDelayTime> showedDelayTime) {
        this.show_time = showTime;
        this.delay_time = delayTime;
        this.miui_version = miuiVersion;
        this.rom_conditions = romConditions;
        this.showed_delay_time = showedDelayTime;
    }

    public List<Integer> getDelayTime() {
        return this.delay_time;
    }

    /**
     * Returns the largest delay time, not the final list element: [30, 10] gives 30. An empty list
     * makes Collections.max throw NoSuchElementException.
     */
    public int getLastDelayTime() {
        return Collections.max(this.delay_time);
    }

    public List<Integer> getMiuiVersion() {
        return this.miui_version;
    }

    public List<RomConditions> getRomConditions() {
        return this.rom_conditions;
    }

    /**
     * Builds a new map on every call, keyed by delay time. When delay times repeat, the later list
     * entry wins, and a null history gives an empty map.
     */
    public Map<Integer, ShowedDelayTime> getShowDelayTimeMap() {
        Map<Integer, ShowedDelayTime> delayTimeMap = new HashMap<>();
        if (this.showed_delay_time == null) {
            return delayTimeMap;
        }
        for (ShowedDelayTime showedDelayTime : this.showed_delay_time) {
            delayTimeMap.put(showedDelayTime.getDelayTime(), showedDelayTime);
        }
        return delayTimeMap;
    }

    public int getShowTime() {
        return this.show_time;
    }

    public List<ShowedDelayTime> getShowed_delay_time() {
        return this.showed_delay_time;
    }

    public int getValidDelayTime() {
        return this.validDelayTime;
    }

    public void setDelayTime(List<Integer> delayTime) {
        this.delay_time = delayTime;
    }

    public void setMiuiVersion(List<Integer> miuiVersion) {
        this.miui_version = miuiVersion;
    }

    public void setRomConditions(List<RomConditions> romConditions) {
        this.rom_conditions = romConditions;
    }

    public void setShowTime(int showTime) {
        this.show_time = showTime;
    }

    public void setShowed_delay_time(List<ShowedDelayTime> showedDelayTime) {
        this.showed_delay_time = showedDelayTime;
    }

    public void setValidDelayTime(int validDelayTime) {
        this.validDelayTime = validDelayTime;
    }

    @Override
    public String toString() {
        return "ShowConditions{" + "show_time=" + this.show_time + ", delay_time=" + this.delay_time + ", miui_version=" + this.miui_version + ", showed_delay_time=" + this.showed_delay_time + ", rom_conditions=" + this.rom_conditions + ", validDelayTime=" + this.validDelayTime + '}';
    }
}
