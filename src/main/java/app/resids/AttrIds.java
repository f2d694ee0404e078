package app.resids;

public abstract class AttrIds {
    /**
     * ATTR_1 and ATTR_2 equal the last two entries of StyleableIds.STYLEABLE_3.
     */
    public static final int ATTR_1 = 2130968722;
    public static final int ATTR_2 = 2130969683;
    public static final int ATTR_3 = 2130970068;
}
