/*
 * Holds the current dock mode as one volatile int and derives every answer from it: the mode
 * checks, the display name and the switch rule through rank.
 */
package docktype;

/**
 * The dock mode the sidebar runs in, as set by DockWindowManagerService.enterDockMode and its exit
 * fallbacks: 0 none, 1 game, 3 video, 4 global dock, 5 communication. When a mode exits, the
 * service falls back in the order game, video, communication, global dock, none.
 */
public class PanelStateHolder {
    private volatile int type;

    public static boolean isValidType(int type) {
        // 0 (none) and 2 are not valid modes.
        return type == 1 || type == 3 || type == 4 || type == 5;
    }

    /**
     * Game 4, video 3, communication 2, global dock 1; none and any unknown value 0.
     */
    private static int rank(int type) {
        switch (type) {
            case 1: return 4;
            case 3: return 3;
            case 5: return 2;
            case 4: return 1;
            default: return 0;
        }
    }

    /** A mode may replace the current one when it ranks no lower in the fallback order. */
    public boolean canSwitchTo(int type) {
        // Example: from video (rank 3), game (rank 4) may switch and global dock (rank 1) may not;
        // the same mode always may, and from none any value may, even an invalid one.
        return rank(type) >= rank(this.type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDockShown() {
        return type != 0;
    }

    public boolean isGameMode() {
        return type == 1;
    }

    public boolean isVideoMode() {
        return type == 3;
    }

    public boolean isMiGameMode() {
        return type == 4;
    }

    public boolean isCommunicationMode() {
        return type == 5;
    }

    /** Names the mode; the sidebar windows take it as their title. */
    public String getTypeName() {
        switch (type) {
            case 1: return "dock_game";
            case 3: return "dock_video";
            case 4: return "dock_global";
            case 5: return "dock_communication";
            // Covers 0 and any value outside the four modes.
            default: return "dock_none";
        }
    }

    @Override
    public String toString() {
        return "PanelStateHolder{type=" + type + "}";
    }
}
