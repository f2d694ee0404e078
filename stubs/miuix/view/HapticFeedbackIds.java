// Stand-in for the maker's miuix haptic feedback ids (constant short names kept), written from its callers in this tree.
package miuix.view;

import android.view.HapticFeedbackConstants;

public class HapticFeedbackIds {
    public static final int a = HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int e = HapticFeedbackConstants.CLOCK_TICK;
    public static final int f = HapticFeedbackConstants.CONTEXT_CLICK;
    public static final int g = HapticFeedbackConstants.KEYBOARD_TAP;
    public static final int h = HapticFeedbackConstants.KEYBOARD_RELEASE;
    public static final int i = HapticFeedbackConstants.LONG_PRESS;
    public static final int j = HapticFeedbackConstants.VIRTUAL_KEY_RELEASE;
    public static final int k = HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int l = HapticFeedbackConstants.TEXT_HANDLE_MOVE;
    public static final int m = HapticFeedbackConstants.KEYBOARD_PRESS;
    public static final int n = HapticFeedbackConstants.GESTURE_START;
    public static final int o = HapticFeedbackConstants.GESTURE_END;
    public static final int p = HapticFeedbackConstants.CONFIRM;
    public static final int q = HapticFeedbackConstants.REJECT;
    public static final int r = HapticFeedbackConstants.TOGGLE_ON;
    public static final int s = HapticFeedbackConstants.TOGGLE_OFF;
    public static final int t = HapticFeedbackConstants.GESTURE_THRESHOLD_ACTIVATE;
    public static final int u = HapticFeedbackConstants.GESTURE_THRESHOLD_DEACTIVATE;
    public static final int w = HapticFeedbackConstants.SEGMENT_TICK;
    public static final int x = HapticFeedbackConstants.SEGMENT_FREQUENT_TICK;
}
