// Stand-in for the maker's miuix haptic feedback ids used by preferences, written from its callers in this tree.
package miuix.view;

public class ViewIdConstants {
    public static final int primaryFeedback = HapticFeedbackIds.r;
    public static final int secondaryFeedback = HapticFeedbackIds.k;
}
