/*
 * Holds a sound effect entry's title, icon and effect id. Its static helper forwards a support
 * answer to an optional listener.
 */
package videobox.toolbar;

/**
 * One entry of the video box's premium sound list: a title, an optional icon (0 for none) and the
 * sound effect id it selects.
 */
public class SrsItem extends ToolboxItem {
    private final int iconRes;
    private final int effectId;

    /**
     * Receives whether the effects are supported, delivered through notifySupport.
     */
    public interface Listener {
        void onSupportChanged(boolean supported);
    }

    public SrsItem(int title, int iconRes, int effectId) {
        super(title);
        this.iconRes = iconRes;
        this.effectId = effectId;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getEffectId() {
        return this.effectId;
    }

    /** Hands the headset manager's support answer on to the listener, if there is one. */
    public static void notifySupport(Listener listener, boolean supported) {
        if (listener != null) {
            listener.onSupportChanged(supported);
        }
    }
}
