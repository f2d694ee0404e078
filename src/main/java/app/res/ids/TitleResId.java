package app.res.ids;

/**
 * A compile-time constant is inlined into callers, so changing it requires recompiling them.
 */
public abstract class TitleResId {
    public static final int titleId = 2131103031;
}
