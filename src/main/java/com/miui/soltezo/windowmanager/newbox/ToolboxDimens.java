/*
 * Both sizes come from ScreenUtils.getShortSideSize on the application instance, so they are
 * always equal; a 2560 x 1600 display gives 1600 for each.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.securitycenter.Application;
import com.miui.soltezo.utils.ScreenUtils;

/**
 * Sizes of the game toolbox container, taken from the display the game runs on (landscape): the
 * panels span the display's short side, and the game content is counted as a square of that side.
 */
public class ToolboxDimens {

    /** Height of the toolbox host and of the tablet brightness panel. */
    public static int getItemHeight() {
        return ScreenUtils.getShortSideSize(Application.getInstance());
    }

    /** Width the game content keeps along the long side, e.g. 1600 on a 2560 x 1600 display. */
    public static int getGameContentState() {
        return ScreenUtils.getShortSideSize(Application.getInstance());
    }
}
