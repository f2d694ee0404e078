package app.resourceids;

public abstract class StringIds {
    /**
     * These are compile-time constants, so callers inline them and must be recompiled if a value
     * changes.
     */
    public static final int STRING_1 = 2131170721;
    public static final int STRING_2 = 2131170722;
    public static final int STRING_3 = 2131170723;
    public static final int STRING_4 = 2131170725;
    public static final int STRING_5 = 2131170738;
}
