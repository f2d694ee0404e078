/*
 * Answers the panel's input questions. Tap and slide exclude each other, based on the device type,
 * and closing a macro follows the dock holder's game mode.
 */
package panel;

import com.miui.common.utils.DeviceUtils;

/**
 * How a touch on the sidebar line opens the panel: phones slide the line out, tablets and
 * multi-display devices tap it (also with a mouse). While a game is boosted a touch on the line
 * also closes a running macro. getState is the toolbox state reported when the panel opens.
 */
public class PanelStateHolder {
    public static final int STATE_SHOWN = 1;
    /**
     * The holder of the same name in docktype, asked only about game mode.
     */
    private final docktype.PanelStateHolder dockType;

    public PanelStateHolder(docktype.PanelStateHolder dockType) {
        this.dockType = dockType;
    }

    public int getState() {
        // Always STATE_SHOWN, whatever the dock type.
        return STATE_SHOWN;
    }

    public boolean isTapEnabled() {
        return DeviceUtils.isTabletOrMultiDisplay();
    }

    public boolean isSlideEnabled() {
        // Exactly one of tap and slide is ever enabled.
        return !isTapEnabled();
    }

    public boolean isMacroCloseEnabled() {
        return this.dockType.isGameMode();
    }
}
