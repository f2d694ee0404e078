/*
 * Maps each ArrowMode constant's ordinal to a fixed case number from 1 to 12, which the panel's
 * switch statements use instead of the ordinals. Top modes get 1 to 3, bottom modes 4 to 6, left
 * modes 7 to 9 and right modes 10 to 12. Within each group the order is centered, then first
 * corner, then second corner.
 */
package miuix.internal.widget;

import miuix.internal.widget.ArrowActionSheet.ArrowMode;

abstract class ArrowModeIndexMap {
    /**
     * Sized from the enum when the class loads. Any slot left unset stays 0, which no switch case
     * matches, so that mode falls to the default branch.
     */
    static final int[] modeIndex = new int[ArrowMode.values().length];

    static {
        // Each entry is set in its own try block, so a constant missing from ArrowMode at run
        // time, which throws NoSuchFieldError, skips only that entry and leaves its slot 0.
        try {
            modeIndex[ArrowMode.ARROW_TOP_MODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_TOP_LEFT_MODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_TOP_RIGHT_MODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_BOTTOM_MODE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_BOTTOM_LEFT_MODE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_BOTTOM_RIGHT_MODE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_LEFT_MODE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_LEFT_TOP_MODE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_LEFT_BOTTOM_MODE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_RIGHT_MODE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_RIGHT_TOP_MODE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            modeIndex[ArrowMode.ARROW_RIGHT_BOTTOM_MODE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}
