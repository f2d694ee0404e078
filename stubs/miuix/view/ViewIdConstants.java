// Stand-in for the maker's miuix haptic feedback ids used by preferences, written from its callers in this tree.
package miuix.view;

public class ViewIdConstants {
    public static final int primaryFeedback = i_2.r;
    public static final int secondaryFeedback = i_2.k;
}
