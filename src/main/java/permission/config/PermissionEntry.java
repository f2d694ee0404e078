/*
 * Holds one permission's fixed name, text resources and default action, set at construction. Flags
 * and icon can change afterwards.
 */
package permission.config;

/**
 * One permission a connected device can be granted: its name, the texts and icon its dialogs
 * show, the default action and its flags (flag 8 lets the user be asked again).
 */
public class PermissionEntry {
    private final String name;
    private final int titleResource;
    private final int upTitleResource;
    private final int upSummaryResource;
    private final int messageResource;
    private final int defaultAction;
    /**
     * Starts at 0. Flags can only be added, never cleared.
     */
    private int flags;
    /**
     * 0 until setIconRes is called.
     */
    private int iconResource;

    public PermissionEntry(String name, int titleResource, int upTitleResource, int upSummaryResource, int messageResource, int defaultAction) {
        this.name = name;
        this.titleResource = titleResource;
        this.upTitleResource = upTitleResource;
        this.upSummaryResource = upSummaryResource;
        this.messageResource = messageResource;
        this.defaultAction = defaultAction;
    }

    public void addFlag(int flag) {
        // Bitwise OR, so adding the same flag twice changes nothing: addFlag(8) twice leaves 8.
        this.flags |= flag;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setIconRes(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getIconResource() {
        return this.iconResource;
    }

    public int getTitleResource() {
        return this.titleResource;
    }

    /**
     * Fixed at construction and never changed here.
     */
    public int getDefaultAction() {
        return this.defaultAction;
    }

    public int getMessageResource() {
        return this.messageResource;
    }
}
