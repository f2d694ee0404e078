package app.res.ids;

/**
 * A compile-time constant is inlined into callers, so changing it requires recompiling them.
 */
public abstract class IconResId {
    public static final int iconId = 2131233176;
}
