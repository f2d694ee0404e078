/*
 * Subclasses supply resource ids, the type and the click action. The base turns the ids into
 * strings through the Application instance and offers aliases for the type and for the click.
 */
package com.miui.soltezo.model;

import com.miui.securitycenter.Application;

/**
 * A function of the toolbox's performance page (display enhance, motion, network, audio): its
 * icon, title and summary, whether the device supports it, and what a click does. The function
 * type doubles as its id.
 */
public abstract class BaseFunctionModel {
    /**
     * Indexed by function id; entry 0 is never used.
     */
    private static final String[] NAMES = {"", "display_enhance", "motion_enhance", "game_network", "game_audio"};

    public abstract int getSummaryRes();

    public abstract int getIconRes();

    public abstract int getFunctionType();

    public abstract int getTitleRes();

    public abstract void onClick();

    public static String getFunctionName(int id) {
        // Only ids 1 to 4 map to a name; any other id, 0 and negatives included, comes back as its
        // decimal string, so 2 gives "motion_enhance" and 7 gives "7".
        return id > 0 && id < NAMES.length ? NAMES[id] : String.valueOf(id);
    }

    /**
     * Defaults to supported, and setEnabled does nothing, until a subclass overrides them.
     */
    public boolean isSupported() {
        return true;
    }

    public void setEnabled(boolean enabled) {
    }

    public int getType() {
        return getFunctionType();
    }

    public int getFunctionId() {
        return getFunctionType();
    }

    public String getTitle() {
        return Application.getInstance().getString(getTitleRes());
    }

    public String getSummary() {
        return Application.getInstance().getString(getSummaryRes());
    }

    public void onClicked() {
        onClick();
    }
}
