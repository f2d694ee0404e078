package app.res.ids;

/**
 * A compile-time constant is inlined into callers, so changing it requires recompiling them.
 */
public abstract class SummaryResId {
    public static final int summaryId = 2131890958;
}
