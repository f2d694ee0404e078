// Stand-in for the maker's miuix haptic feedback ids, written from its callers in this tree.
package miuix.view;

public class HapticFeedbackConstants {
    public static final int BUTTON_DEFAULT = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int BUTTON_PRIMARY = android.view.HapticFeedbackConstants.CONFIRM;
    public static final int EDGE_SWIPE = android.view.HapticFeedbackConstants.GESTURE_END;
    public static final int HAPTIC_START = android.view.HapticFeedbackConstants.LONG_PRESS;
    public static final int HAPTIC_FLAGS = android.view.HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING;
}
